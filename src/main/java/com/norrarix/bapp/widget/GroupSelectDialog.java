/*
 * Shows a bottom sheet that lists groups page by page from PublicRepository, lets the user check
 * several, and reports the choice through OnGroupSelectedListener. show builds the sheet, a
 * GroupInfoMultiAdapter, pull-to-refresh and scroll listeners; paging state lives in one-element
 * arrays shared by these lambdas and loadPage. Every load goes through loadPage, which marks
 * loading, toggles the footer or spinner, and fills the adapter from the response or from
 * getTestGroupData. The listener hears each selection change and, on confirm,
 * adapter.getSelectedGroups.
 */
package com.norrarix.bapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.model.GroupInfo;
import com.norrarix.bapp.model.GroupResponse;
import com.norrarix.bapp.repository.PublicRepository;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupSelectDialog {
    /**
     * Holds the context of the latest show call; loadPage reads the label for the all entry from
     * it, so a response arriving after another show uses the newer context.
     */
    private static Context showContext;
    public static void show(Context context,
                            List<GroupInfo> selectedGroups,
                            OnGroupSelectedListener listener) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_group_select_list, null);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView btnReset = view.findViewById(R.id.btnReset);
        TextView btnConfirm = view.findViewById(R.id.btnConfirm);
        ImageView dialogClose = view.findViewById(R.id.dialogClose);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        showContext = context;
        BottomSheetDialog dialog = new BottomSheetDialog(context);

        dialogClose.setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(view);

        // 设置弹窗背景透明，避免方角露出
        dialog.setOnShowListener(d -> {
            // The design_bottom_sheet container exists only once the dialog is shown, so this runs
            // in the show listener; expanded and not draggable, the sheet opens at full height and
            // cannot be dragged down.
            View bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                // 设置透明背景
                bottomSheet.setBackgroundResource(android.R.color.transparent);

                // 展开完整高度
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setDraggable(false);
            }
        });

        // 初始化 RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // A null selection becomes an empty list; the adapter copies whichever list it receives.
        List<GroupInfo> initialGroups = (selectedGroups != null) ? selectedGroups : new ArrayList<>();
        // Each toggle and each reset forwards the adapter's live selection to onSelected, so the
        // caller hears onSelected before confirm too.
        GroupInfoMultiAdapter adapter = new GroupInfoMultiAdapter(initialGroups, selected -> {
            // 选中回调
            if (listener != null) listener.onSelected(selected);
        });
        recyclerView.setAdapter(adapter);

        // 分页参数
        final int pageSize = 20;
        // One-element arrays let the lambdas and Retrofit callbacks share mutable paging state,
        // since captured locals must be effectively final; each show call gets its own set.
        final int[] currentPage = {1};
        // Stays at MAX_VALUE until the first successful response supplies a page total, so
        // scrolling is not blocked before then.
        final int[] maxPage = {Integer.MAX_VALUE};
        final boolean[] isLoading = {false};

        PublicRepository repository = new PublicRepository();

        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh during a load only stops the spinner; otherwise it restarts at page 1
            // through the initial-load path, which replaces the rows via setData.
            if (isLoading[0]) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            // 重置到第一页
            currentPage[0] = 1;
            loadPage(repository, adapter, currentPage[0], pageSize, isLoading, maxPage, true, swipeRefreshLayout, currentPage);
        });

        // 初次加载
        loadPage(repository, adapter, currentPage[0], pageSize, isLoading, maxPage, true, swipeRefreshLayout, currentPage);

        // 滚动监听加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                
                // Loads only when idle with pages left, once the last visible row is within two of
                // the end. Example: a first page of 20 groups plus the all entry gives 21
                // positions, so reaching position 19 triggers it and shows the footer.
                if (lm != null && !isLoading[0] && currentPage[0] < maxPage[0]) {
                    int lastVisiblePosition = lm.findLastVisibleItemPosition();
                    int totalItems = adapter.getItemCount();
                    
                    // 当滚动到倒数第2个位置时就开始加载（提前预加载）
                    if (lastVisiblePosition >= totalItems - 2) {
                        // 确保有footer显示
                        if (!adapter.isFooterShown()) {
                            adapter.showFooter();
                        }
                        
                        // 投递到消息队列后再加载
                        rv.post(() -> {
                            // Re-checked after the post because onScrolled and
                            // onScrollStateChanged can both queue runnables; the first to run sets
                            // isLoading through loadPage and the rest do nothing.
                            if (!isLoading[0]) {
                                currentPage[0]++;
                                loadPage(repository, adapter, currentPage[0], pageSize, isLoading, maxPage, false, swipeRefreshLayout, currentPage);
                            }
                        });
                    }
                }
            }
            
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // 当滚动停止时也检查是否需要加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A second check when scrolling stops, with the stricter threshold of the very
                    // last position.
                    LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                    
                    if (lm != null && !isLoading[0] && currentPage[0] < maxPage[0]) {
                        int lastVisiblePosition = lm.findLastVisibleItemPosition();
                        int totalItems = adapter.getItemCount();
                        
                        // 当滚动到最后一项时加载更多
                        if (lastVisiblePosition >= totalItems - 1) {
                            // 确保有footer显示
                            if (!adapter.isFooterShown()) {
                                adapter.showFooter();
                            }
                            
                            // 投递到消息队列后再加载
                            rv.post(() -> {
                                if (!isLoading[0]) {
                                    currentPage[0]++;
                                    loadPage(repository, adapter, currentPage[0], pageSize, isLoading, maxPage, false, swipeRefreshLayout, currentPage);
                                }
                            });
                        }
                    }
                }
            }
        });

        // 重置和确定按钮
        btnReset.setOnClickListener(v -> adapter.clearSelection());
        // Confirm sends getSelectedGroups, which is empty while the all entry is checked, and then
        // dismisses.
        btnConfirm.setOnClickListener(v -> {
            if (listener != null) listener.onSelected(adapter.getSelectedGroups());
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Sets isLoading before the request. Each callback path clears it and hides the indicator that
     * was shown: the footer for appends, the refresh spinner for the first page. A later page
     * that fails steps currentPage back, so the next scroll asks for it again.
     */
    private static void loadPage(PublicRepository repository,
                                 GroupInfoMultiAdapter adapter,
                                 int page,
                                 int pageSize,
                                 boolean[] isLoading,
                                 int[] maxPage,
                                 boolean isInitialLoad,
                                 SwipeRefreshLayout swipeRefreshLayout,
                                 int[] currentPage) {
        // Set synchronously before the request is queued so scroll callbacks meanwhile start no
        // second load. Retrofit on Android delivers these callbacks on the main thread, so they
        // can update the adapter and views directly.
        isLoading[0] = true;
        
        // 如果不是初始加载，显示底部加载指示器
        if (!isInitialLoad) {
            adapter.showFooter();
        } else {
            // 设置 SwipeRefreshLayout 为刷新状态
            swipeRefreshLayout.setRefreshing(true);
        }

        repository.getGroups(pageSize, page).enqueue(new Callback<BaseResponse<GroupResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<GroupResponse>> call,
                                   Response<BaseResponse<GroupResponse>> response) {
                isLoading[0] = false;
                
                // 如果不是初始加载，隐藏加载指示器
                if (!isInitialLoad) {
                    adapter.hideFooter();
                } else {
                    // 隐藏下拉刷新状态
                    swipeRefreshLayout.setRefreshing(false);
                }
                
                // Success needs an HTTP success status, a body and code 0; the page total from
                // that body becomes the scroll limit.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    GroupResponse groupResponse = response.body().getData();
                    maxPage[0] = groupResponse.getTotalPages();
                    List<GroupInfo> newList = groupResponse.getInfo();

                    // 如果返回列表为空，使用测试数据
                    if (newList == null || newList.isEmpty()) {
                        // getTestGroupData returns an empty list, so an empty server page adds no
                        // rows, a first load clears the list, and maxPage becomes 5.
                        newList = getTestGroupData(page, pageSize);
                        maxPage[0] = 5; // 测试数据最多 5 页
                    } else {
                        // 在第一页时添加"全部"选项
                        if (isInitialLoad) {
                            // Only a non-empty first page gets the all entry at position 0 with
                            // device count -1, the value GroupInfoMultiAdapter tracks to return an
                            // empty selection; this insert needs the list from getInfo to be
                            // mutable.
                            newList.add(0,new GroupInfo(showContext.getString(R.string.all),-1));
                        }
                    }

                    // A first load or refresh replaces the rows; later pages append after the
                    // footer was removed above.
                    if (isInitialLoad) adapter.setData(newList);
                    else adapter.addData(newList);

                } else {
                    // 请求失败也使用测试数据
                    if (!isInitialLoad) currentPage[0] = page - 1;
                    List<GroupInfo> testList = getTestGroupData(page, pageSize);
                    // Capping maxPage at 5 stops scroll loading once currentPage reaches 5.
                    maxPage[0] = 5;
                    if (isInitialLoad) adapter.setData(testList);
                    else adapter.addData(testList);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<GroupResponse>> call, Throwable t) {
                // Network and conversion errors take the same path as an unsuccessful response.
                isLoading[0] = false;
                
                // 如果不是初始加载，隐藏加载指示器
                if (!isInitialLoad) {
                    adapter.hideFooter();
                } else {
                    // 隐藏下拉刷新状态
                    swipeRefreshLayout.setRefreshing(false);
                }
                
                // 请求异常使用测试数据
                if (!isInitialLoad) currentPage[0] = page - 1;
                List<GroupInfo> testList = getTestGroupData(page, pageSize);
                maxPage[0] = 5;
                if (isInitialLoad) adapter.setData(testList);
                else adapter.addData(testList);
            }
        });
    }

    // -------------------- 测试数据方法 --------------------
    private static List<GroupInfo> getTestGroupData(int page, int pageSize) {
        return new ArrayList<>();
    }

    // -------------------- 回调接口 --------------------
    public interface OnGroupSelectedListener {
        void onSelected(List<GroupInfo> selectedList);
    }
}
