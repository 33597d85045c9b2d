/*
 * Shows a paged list of ad plans loaded through PublicRepository, with pull-to-refresh,
 * scroll-triggered next pages, swipe-to-delete behind a confirmation dialog, and a draggable
 * button that opens the add screen. Resuming, pulling down and a successful delete all lead to
 * loadData(true) for page 1. Scrolling to the end leads through loadNextPage to loadData(false).
 * The shared isLoading flag allows one request at a time, and currentPage is advanced before a
 * next-page request and rolled back when it fails. Views are bound in onViewCreated before any
 * listener reads them, and load callbacks check isAdded before touching views.
 */
package com.norrarix.bapp.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.databinding.FragmentAdBinding;
import com.norrarix.bapp.model.AdPlanInfo;
import com.norrarix.bapp.model.AdPlanResponse;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.activity.AdDetailActivity;
import com.norrarix.bapp.ui.activity.AddAdActivity;
import com.norrarix.bapp.ui.activity.QrCodeWebLoginActivity;
import com.norrarix.bapp.ui.adapter.AdPlanAdapter;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.NetworkDiagnostics;
import com.norrarix.bapp.utils.Utils;
import com.norrarix.bapp.widget.CommonDialog;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 广告计划 Fragment
 */
public class AdFragment extends BaseFragment<FragmentAdBinding> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key under which newInstance stores the ad type in the fragment's arguments; onCreate reads
     * it back with the same key.
     */
    private static final String ARG_AD_TYPE = "arg_ad_type";

    /**
     * Created in the constructor, so it exists before any lifecycle callback; it serves both page
     * loads and deletes.
     */
    private PublicRepository repository;
    /**
     * Built in initView; its list is what showEmptyView checks and what the delete menu indexes by
     * row position.
     */
    private AdPlanAdapter adapter;
    private SwipeRecyclerView rvAdPlans;
    private ImageView fabAdd;
    /**
     * Kept as a field because the scroll listener asks it for the last visible position and the
     * item count on every scroll.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Read from the arguments in onCreate; stays 0 when the fragment was created without
     * arguments.
     */
    private int adType;

    // 初始加载标记
    private boolean isFirstLoad = true;

    // 分页相关
    private boolean isLoading = false;
    /**
     * One-based number of the last page requested. loadNextPage advances it before sending, and
     * handleLoadError steps it back for a failed next page, so after page 2 fails it is 1 again.
     */
    private int currentPage = 1;
    // The last reply's page count; scrolling asks for no page past it.
    private int totalPages = Integer.MAX_VALUE;
    /**
     * Sent as the page size with every getAdPlans call, together with currentPage.
     */
    private final int pageSize = 10;

    // 悬浮按钮拖拽相关
    private float lastX, lastY;
    /**
     * startX/startY hold the ACTION_DOWN point for the whole gesture to tell a tap from a drag,
     * while lastX/lastY follow each ACTION_MOVE so every move applies only its own step.
     */
    private float startX, startY;
    /**
     * Read once in initFabButton and used as the drag bounds in pixels; later window size changes
     * do not update them.
     */
    private int screenWidth, screenHeight;

    /**
     * The system recreates fragments through this no-argument constructor, so the repository is
     * set up here rather than passed in.
     */
    public AdFragment() {
        repository = new PublicRepository();
    }

    /**
     * Storing adType in the arguments bundle rather than a field lets it survive recreation,
     * because the framework restores arguments.
     */
    public static AdFragment newInstance(int adType) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_AD_TYPE, adType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor; adType then
        // keeps its default of 0.
        if (getArguments() != null) {
            adType = getArguments().getInt(ARG_AD_TYPE);
        }
    }

    @Override
    protected FragmentAdBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentAdBinding.inflate(inflater, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run before initLoadMoreListener, since the scroll listener uses rvAdPlans
        // and layoutManager assigned there.
        initView();
        initFabButton();
        initRefreshLayout();
        initLoadMoreListener();
    }

    @Override
    protected void initView() {
        // 初始化 SwipeRecyclerView
        rvAdPlans = binding.rvAdPlans;

        // 先清空 adapter
        rvAdPlans.setAdapter(null);

        // 配置左滑菜单
        rvAdPlans.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // One delete item is built for the right-hand menu of every row, whatever its
                // position.
                SwipeMenuItem deleteItem = new SwipeMenuItem(requireContext());
                deleteItem.setBackgroundColor(Color.parseColor("#FF3D39")) // 红色背景
                        .setBackground(R.drawable.gman_activity_set_alarm_delete)
                        .setText(getString(R.string.delete))
                        .setTextColor(Color.WHITE) // 白色文字
                        .setHeight(Utils.dpToPx(requireContext(), 110)) // 110dp
                        .setWidth(170);
                rightMenu.addMenuItem(deleteItem);
            }
        });

        // 设置左滑菜单点击监听器
        rvAdPlans.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                menuBridge.closeMenu();
                // The row position is used directly as an index into the adapter's plan list.
                AdPlanInfo adPlan = adapter.getAdPlans().get(position);
                delAdPlan(adPlan, position);
            }
        });

        layoutManager = new LinearLayoutManager(requireContext());
        rvAdPlans.setLayoutManager(layoutManager);
        adapter = new AdPlanAdapter(requireContext());
        rvAdPlans.setAdapter(adapter);

        // 设置点击事件
        adapter.setOnItemClickListener((adPlan, position) -> {
            // The type passed on comes from the tapped plan itself.
            AdDetailActivity.start(requireContext(), adPlan, adPlan.getType());
        });

        // 设置扫描按钮点击事件
        binding.btnScan.setOnClickListener(v -> {
            Intent intent = new Intent(requireContext(), QrCodeWebLoginActivity.class);
            startActivity(intent);
        });
    }

    // 删除广告计划（带确认对话框）
    private void delAdPlan(AdPlanInfo adPlan, int position) {
        // Nothing is sent until the user confirms; onConfirm then issues the delete request with
        // the plan's getAdvrID value.
        CommonDialog dialog = new CommonDialog(requireContext());
        dialog.setTitle(getString(R.string.delete_confirmation));
        dialog.setMessage(getString(R.string.delete_ad_plan_confirm, adPlan.getName()));

        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // 调用删除API
                repository.deleteAdPlan(adPlan.getAdvrID())
                        .enqueue(new Callback<BaseResponse<Object>>() {
                            @Override
                            public void onResponse(@NonNull Call<BaseResponse<Object>> call, @NonNull Response<BaseResponse<Object>> response) {
                                // Three outcomes: HTTP success with code 0 reloads, another code
                                // shows the server's message, and an HTTP error or empty body
                                // shows the generic retry text.
                                if (response.isSuccessful() && response.body() != null) {
                                    BaseResponse<Object> baseResponse = response.body();
                                    if (baseResponse.getCode() == 0) {
                                        // On code 0 the list reloads from page 1 instead of
                                        // dropping the row locally; loadFirstPage returns without
                                        // reloading if another load is still in flight.
                                        Toast.makeText(requireContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                                        // 删除成功后刷新列表
                                        loadFirstPage();
                                    } else {
                                        Toast.makeText(requireContext(), getString(R.string.delete_failed, baseResponse.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(requireContext(), getString(R.string.delete_failed_retry), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<BaseResponse<Object>> call, @NonNull Throwable t) {
                                // Transport failures such as a lost connection arrive here instead
                                // of onResponse.
                                Toast.makeText(requireContext(), getString(R.string.network_error_check), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onCancel() {
                // 用户取消删除，不做任何操作
            }
        });

        dialog.show();
    }

    private void initFabButton() {
        fabAdd = binding.fabAdd;

        // 获取屏幕尺寸
        screenWidth = requireActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = requireActivity().getWindowManager().getDefaultDisplay().getHeight();

        // 设置触摸事件监听器
        fabAdd.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    // 记录触摸开始位置
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    // The start point is kept apart from lastX/lastY so ACTION_UP can measure
                    // total travel even after many moves.
                    startX = event.getRawX();
                    startY = event.getRawY();
                    return true;

                case android.view.MotionEvent.ACTION_MOVE:
                    // 计算移动距离
                    float deltaX = event.getRawX() - lastX;
                    float deltaY = event.getRawY() - lastY;

                    // 计算新的位置
                    float newX = fabAdd.getX() + deltaX;
                    float newY = fabAdd.getY() + deltaY;

                    // 限制在屏幕范围内
                    newX = Math.max(0, Math.min(newX, screenWidth - fabAdd.getWidth()));
                    newY = Math.max(0, Math.min(newY, screenHeight - fabAdd.getHeight() - 100)); // 留出底部空间

                    // 更新按钮位置
                    fabAdd.setX(newX);
                    fabAdd.setY(newY);

                    // 更新记录的位置
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;

                case android.view.MotionEvent.ACTION_UP:
                    // 检查是否为点击（移动距离很小）
                    float moveDistanceX = Math.abs(event.getRawX() - startX);
                    float moveDistanceY = Math.abs(event.getRawY() - startY);

                    // Both axes must stay under 10 pixels from the press point; a travel of 12
                    // across and 0 down counts as a drag and opens nothing.
                    if (moveDistanceX < 10 && moveDistanceY < 10) {
                        // 这是点击事件，跳转到添加广告页面
                        Intent intent = new Intent(requireContext(), AddAdActivity.class);
                        startActivity(intent);
                    }
                    return true;
            }
            // Any other action, such as ACTION_CANCEL, is also consumed without effect.
            return true;
        });
    }

    // 初始化下拉刷新
    private void initRefreshLayout() {
        // The fragment itself is the listener, so a pull calls onRefresh below.
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // 设置刷新指示器的颜色
        binding.swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    // 初始化上拉加载更多
    private void initLoadMoreListener() {
        rvAdPlans.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // A next page is requested only when no load is running, the last reply reported
                // more pages, the last item is visible, the list is not empty and the scroll went
                // down. Example: with 10 items and totalPages 3 after page 1, reaching position 9
                // while scrolling down requests page 2.
                int totalItemCount = layoutManager.getItemCount();

                // 当滚动到最后一个item时，加载更多
                if (!isLoading && currentPage < totalPages && lastVisibleItemPosition == totalItemCount - 1 && totalItemCount > 0) {
                    // 确保是向下滚动
                    if (dy > 0) {
                        // dy > 0 skips upward scrolls and the zero-offset calls RecyclerView makes
                        // after a layout pass.
                        loadNextPage();
                    }
                }
            }
        });
    }

    // SwipeRefreshLayout.OnRefreshListener 实现
    @Override
    public void onRefresh() {
        // A pull goes through refreshData, which reloads page 1 and keeps the current rows until
        // the reply replaces them.
        refreshData();
    }

    // 从第一页重新加载
    private void loadFirstPage() {
        // While any load is in flight this returns at once, so a reload asked for meanwhile is
        // dropped rather than queued.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Going back to page 1 makes the reply replace the list through setData instead of
        // appending.
        currentPage = 1;
        loadData(true);
    }

    // 下拉刷新
    private void refreshData() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        currentPage = 1;
        // 不清空现有数据
        loadData(true);
    }

    // 加载下一页
    private void loadNextPage() {
        // Same guard as a reload; scroll events during a load do nothing.
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Advanced before the request; handleLoadError reverts it if this page fails.
        currentPage++;
        // The footer appears only for next pages and is removed in onResponse or handleLoadError.
        adapter.showLoadingFooter();
        loadData(false);
    }

    // 核心加载逻辑
    private void loadData(final boolean isRefresh) {
        LogUtils.d("AdFragment", "=== 开始加载数据 ===");
        LogUtils.d("AdFragment", "isRefresh: " + isRefresh);
        LogUtils.d("AdFragment", "currentPage: " + currentPage);
        LogUtils.d("AdFragment", "pageSize: " + pageSize);

        // Hiding the empty view first keeps the list, with its indicator or footer, visible while
        // waiting; showEmptyView decides again after the reply.
        hideEmptyView();

        // 刷新时显示刷新指示器
        if (isRefresh) {
            // Set explicitly because loadFirstPage reaches here without a pull gesture, and the
            // layout does not show the indicator by itself then.
            binding.swipeRefreshLayout.setRefreshing(true);
        }

        LogUtils.d("AdFragment", "发起网络请求...");
        repository.getAdPlans(pageSize, currentPage)
                .enqueue(new Callback<BaseResponse<AdPlanResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse<AdPlanResponse>> call,
                                           @NonNull Response<BaseResponse<AdPlanResponse>> response) {
                        LogUtils.d("AdFragment", "=== 收到网络响应 ===");
                        LogUtils.d("AdFragment", "响应码: " + response.code());
                        LogUtils.d("AdFragment", "响应成功: " + response.isSuccessful());
                        LogUtils.d("AdFragment", "响应体为空: " + (response.body() == null));
                        // The reply can arrive after the fragment has left its activity.
                        if (!isAdded()) return;

                        // 无论成功或失败都要执行的操作
                        if (isRefresh) {
                            // The indicator or footer is cleared and isLoading reset before the
                            // body is examined, so each branch below leaves the fragment ready for
                            // the next load.
                            binding.swipeRefreshLayout.setRefreshing(false);
                        } else {
                            adapter.hideLoadingFooter();
                        }
                        isLoading = false;

                        if (response.isSuccessful() && response.body() != null) {
                            BaseResponse<AdPlanResponse> baseResponse = response.body();
                            LogUtils.d("AdFragment", "BaseResponse code: " + baseResponse.getCode());
                            LogUtils.d("AdFragment", "BaseResponse msg: " + baseResponse.getMsg());
                            LogUtils.d("AdFragment", "BaseResponse data为空: " + (baseResponse.getData() == null));

                            if (baseResponse.getCode() == 0 && baseResponse.getData() != null) {
                                AdPlanResponse data = baseResponse.getData();
                                // Refreshed from each successful reply; it feeds the scroll
                                // listener's guard, so once currentPage reaches it no further page
                                // is requested.
                                totalPages = data.getTotalPages();
                                List<AdPlanInfo> adPlans = data.getInfo();

                                LogUtils.d("AdFragment", "广告计划列表大小: " + (adPlans != null ? adPlans.size() : "null"));

                                if (isRefresh) {
                                    // On refresh a null or empty page becomes an empty list, so
                                    // old rows are cleared and the empty view shows.
                                    if (adPlans != null && !adPlans.isEmpty()) {
                                        adapter.setData(adPlans);
                                    } else {
                                        // 没有数据，设置空列表
                                        adapter.setData(new ArrayList<>());
                                    }
                                } else {
                                    // 非第一页时追加数据
                                    if (currentPage > 1) {
                                        // A next-page load always has currentPage of 2 or more,
                                        // since loadNextPage increments from at least 1.
                                        adapter.addData(adPlans);
                                    }
                                }

                                // 检查是否需要显示空状态
                                showEmptyView();

                                // 检查是否需要显示"没有更多数据"提示
                                if (!isRefresh && currentPage >= data.getTotalPages()) {
                                    // Example: with totalPages 3, appending page 3 shows this; a
                                    // refresh never does.
                                    Toast.makeText(requireContext(), getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                                }
                            } else if (baseResponse.getCode() == 10) {
                                // 服务器返回 code 10，表示没有数据，显示暂无数据
                                LogUtils.d("AdFragment", "服务器返回code 10，显示暂无数据");
                                // On a next page, code 10 leaves both the list and currentPage as
                                // they are.
                                if (isRefresh) {
                                    adapter.setData(new ArrayList<>());
                                }
                                showEmptyView();
                            } else {
                                // 其他错误码才显示错误提示
                                LogUtils.e("AdFragment", "服务器返回错误: code=" + baseResponse.getCode() + ", msg=" + baseResponse.getMsg());
                                // For a next page this also steps currentPage back, so the same
                                // page is asked for again on the next qualifying scroll.
                                handleLoadError(isRefresh, baseResponse.getMsg());
                            }
                        } else {
                            LogUtils.e("AdFragment", "响应失败: code=" + response.code() + ", body=" + (response.body() != null ? "not null" : "null"));
                            // Reached for HTTP error statuses and for a successful status with no
                            // body.
                            handleLoadError(isRefresh, getString(R.string.load_failed_retry));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse<AdPlanResponse>> call,
                                          @NonNull Throwable t) {
                        LogUtils.e("AdFragment", "=== 网络请求失败 ===");
                        LogUtils.e("AdFragment", "异常类型: " + t.getClass().getSimpleName());
                        LogUtils.e("AdFragment", "异常信息: " + t.getMessage());
                        LogUtils.e("AdFragment", "完整异常: ", t);
                        // Checked before any view or context use, since requireContext and binding
                        // access fail once the fragment is detached.
                        if (!isAdded()) return;

                        // On this path nothing has cleared the indicator, footer or isLoading yet,
                        // so handleLoadError does all three.
                        handleLoadError(isRefresh, getString(R.string.network_error_check));
                        // 网络错误时也要显示空状态
                        showEmptyView();
                    }
                });
    }

    // 统一错误处理
    private void handleLoadError(boolean isRefresh, String message) {
        // A refresh only clears its indicator; a failed next page is rolled back, for example from
        // 3 to 2 after page 3 fails, and its footer removed.
        if (isRefresh) {
            binding.swipeRefreshLayout.setRefreshing(false);
        } else {
            currentPage--;
            adapter.hideLoadingFooter();
        }
        isLoading = false;
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();

        // 检查是否需要显示空状态（当没有数据时）
        showEmptyView();
    }

    /**
     * 显示自定义空视图（"暂无数据"）
     */
    private void showEmptyView() {
        // Both a null and an empty list count as empty; the list is then set GONE so only the
        // empty layout shows.
        if (adapter.getAdPlans() == null || adapter.getAdPlans().isEmpty()) {
            binding.emptyView.emptyLayout.setVisibility(View.VISIBLE);
            rvAdPlans.setVisibility(View.GONE);
        } else {
            binding.emptyView.emptyLayout.setVisibility(View.GONE);
            rvAdPlans.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏自定义空视图
     */
    private void hideEmptyView() {
        binding.emptyView.emptyLayout.setVisibility(View.GONE);
        rvAdPlans.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        // Each resume, including the first after onViewCreated and every return from the add or
        // detail screens, reloads page 1, so changes made there appear in the list.
        super.onResume();

        // 每次 Fragment 显示时都刷新数据
        loadFirstPage();

        // Network diagnostics for troubleshooting
        NetworkDiagnostics.performNetworkDiagnostics(requireContext(), "https://api.example/");
    }

    /**
     * 测试网络连接（用于问题诊断）
     */
    private void testNetworkConnection() {
        // Only logs: whether a network is connected, its type names when one is active, and the
        // configured base address; exceptions from the service lookup are caught and logged.
        LogUtils.d("AdFragment", "=== 测试网络连接 ===");

        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                    requireContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                LogUtils.d("AdFragment", "网络连接状态: " + isConnected);
                if (activeNetwork != null) {
                    LogUtils.d("AdFragment", "网络类型: " + activeNetwork.getTypeName());
                    LogUtils.d("AdFragment", "网络子类型: " + activeNetwork.getSubtypeName());
                }
            }
        } catch (Exception e) {
            LogUtils.e("AdFragment", "检查网络连接失败", e);
        }

        // 输出配置信息
        LogUtils.d("AdFragment", "基础URL: https://api.example/");
        // Only "***" or "null" is written, showing whether the token is set without logging its
        // value.
        LogUtils.d("AdFragment", "AppToken: " + (Const.appToken != null ? "***" : "null"));
    }
}
