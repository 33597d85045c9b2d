/*
 * A "mine" screen that shows the account from a profile request, the app version, and rows that
 * open QR web login, the privacy policy and the user agreement, check for updates, or log out.
 * onCreateView stores the binding in a field, and onViewCreated then runs initViews and
 * setupListeners, which wire the clicks and build the update and upload managers. initData
 * asynchronously fetches the profile and writes the account into the view. The update and profile
 * callbacks check fragment or binding state before touching UI. A file upload path runs picker →
 * uploadSelectedFile → FileUploadManager → result dialogs, and its retry reopens the picker.
 * Logout and the simulated session expiry both clear user state and restart at LoginActivity on a
 * fresh task.
 */
package com.norrarix.bapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.databinding.FragmentMineBinding;
import com.norrarix.bapp.model.ProfileInfo;
import com.norrarix.bapp.model.UpdateInfo;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.ui.activity.LoginActivity;
import com.norrarix.bapp.ui.activity.PrivacyPolicyActivity;
import com.norrarix.bapp.ui.activity.QrCodeWebLoginActivity;
import com.norrarix.bapp.ui.activity.UserAgreementActivity;
import com.norrarix.bapp.utils.AppUpdateManager;
import com.norrarix.bapp.utils.AppVersionUtils;
import com.norrarix.bapp.utils.FileUploadManager;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.SharedPreferencesManager;
import com.norrarix.bapp.utils.UserManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The binding type parameter ties this fragment to BaseFragment's view-binding hook, but this
 * class also keeps and manages its own binding field.
 */
public class MineFragment extends BaseFragment<FragmentMineBinding> {
    
    private static final String TAG = "MineFragment";
    private AppUpdateManager appUpdateManager;
    /**
     * Set in onCreateView and nulled in onDestroyView, so the async profile callbacks test it for
     * null before writing to views.
     */
    private FragmentMineBinding binding;
    private FileUploadManager fileUploadManager;

    // 文件选择器
    private final ActivityResultLauncher<Intent> filePickerLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        result -> {
            // Only an OK result that carries a data Intent is handled, so a cancelled picker
            // produces no message. The launcher is a field initializer because
            // registerForActivityResult must be called before the fragment is created.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                Uri selectedFileUri = result.getData().getData();
                if (selectedFileUri != null) {
                    uploadSelectedFile(selectedFileUri);
                } else {
                    // An OK result whose Intent has no Uri gets the no_file_selected toast instead
                    // of an upload.
                    Toast.makeText(requireContext(), getString(R.string.no_file_selected), Toast.LENGTH_SHORT).show();
                }
            }
        }
    );

    @Override
    protected FragmentMineBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToParent leaves attaching the view to the fragment machinery.
        return FragmentMineBinding.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, 
                           @Nullable ViewGroup container, 
                           @Nullable Bundle savedInstanceState) {
        // The inflated binding is kept in the field that setupListeners and initData read, and its
        // root becomes the fragment's view.
        binding = FragmentMineBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // initViews runs before setupListeners, and both run after onCreateView has set binding,
        // which setupListeners dereferences.
        initViews();
        setupListeners();
    }

    private void initViews() {
        // 初始化视图
        try {
            // An IllegalStateException from the user lookup is caught and ignored, so view setup
            // carries on without a username.
            String username = UserManager.getInstance().getUsername();
            if (username != null) {
                username.isEmpty();
            }
        } catch (IllegalStateException e) {

        }
    }
    

    
    /**
     * Wires every row's click, fills the version text, and creates both managers. It must run
     * after binding is set because each line here goes through it.
     */
    private void setupListeners() {
        // 扫描二维码授权登录
        binding.layoutQrcodeLogin.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), QrCodeWebLoginActivity.class));
        });

        // 隐私政策
        binding.layoutPrivacy.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), PrivacyPolicyActivity.class));
        });




        // 退出登录
        binding.btnLogout.setOnClickListener(v -> {
            logout();
        });

        binding.layoutUserAgreement.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), UserAgreementActivity.class));
        });

        // 初始化版本信息显示
        binding.textVersion.setText(AppVersionUtils.getVersionNameWithV(requireContext()));

        // 初始化文件上传管理器
        fileUploadManager = new FileUploadManager();

        // 初始化应用更新管理器
        appUpdateManager = new AppUpdateManager(requireContext());
        // Each callback first checks that the fragment is added, not detached, and has a live,
        // non-finishing activity, because the update check can answer after the user has left the
        // screen. Only then does it call hideLoading and show UI.
        appUpdateManager.setOnUpdateListener(new AppUpdateManager.OnUpdateListener() {
            @Override
            public void onUpdateAvailable(UpdateInfo updateInfo) {
                LogUtils.d(TAG, "收到更新可用回调: " + updateInfo.toString());
                // 检查Fragment是否仍然有效
                if (isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    LogUtils.d(TAG, "Fragment状态有效，显示更新对话框");
                    hideLoading();
                    // The dialog is built against the current activity rather than the context the
                    // manager was constructed with.
                    appUpdateManager.showUpdateDialog(updateInfo, getActivity());
                } else {
                    LogUtils.w(TAG, "Fragment状态无效，无法显示更新对话框");
                }
            }

            @Override
            public void onNoUpdate() {
                LogUtils.d(TAG, "收到无更新回调");
                // 检查Fragment是否仍然有效
                if (isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    hideLoading();
                    showToast(getString(R.string.latest_version));
                } else {
                    LogUtils.w(TAG, "Fragment状态无效，无法显示无更新提示");
                }
            }

            @Override
            public void onUpdateError(String error) {
                LogUtils.e(TAG, "收到更新错误回调: " + error);
                // 检查Fragment是否仍然有效
                if (isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    hideLoading();
                    // The error text from the manager is substituted into the update_check_failed
                    // format string.
                    showToast(getString(R.string.update_check_failed, error));
                } else {
                    LogUtils.w(TAG, "Fragment状态无效，无法显示错误提示");
                }
            }
        });

        // 检查更新
        binding.layoutUpdate.setOnClickListener(v -> {
            // The outcome does not come back here. It arrives later through one of the
            // OnUpdateListener callbacks above.
            checkAppUpdate();
        });

        binding.layoutUpdate.setOnLongClickListener(v -> {

            // Returning true consumes the long press, so a long press does not also trigger the
            // click-to-check-update handler.
            return true;
        });

    }
    
    /**
     * Stops with a long toast when there is no connected network. Otherwise it opens a system
     * chooser whose result returns through filePickerLauncher. The upload error dialog's retry
     * also calls this.
     */
    private void testFileUpload() {
        // 检查网络连接
        if (!isNetworkAvailable()) {
            Toast.makeText(requireContext(), getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
            return;
        }
        
        // 打开文件选择器
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type plus CATEGORY_OPENABLE asks for any file that can be opened as a
        // content stream.
        intent.setType("*/*"); // 允许选择所有类型的文件
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        
        try {
            // Any exception thrown while launching the chooser is turned into a toast that shows
            // its message.
            filePickerLauncher.launch(Intent.createChooser(intent, getString(R.string.select_file_to_upload)));
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.cannot_open_file_picker, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查应用更新
     */
    private void checkAppUpdate() {
        LogUtils.d(TAG, "开始检查应用更新");
        appUpdateManager.checkUpdate();
    }

    /**
     * 显示Toast消息
     */
    private void showToast(String message) {
        // getContext is used instead of requireContext so that a detached fragment skips the toast
        // rather than throwing.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the display name and size through the ContentResolver, reports them, rejects files
     * over 100 MiB, then hands the Uri to FileUploadManager.uploadFile.
     */
    private void uploadSelectedFile(Uri fileUri) {
        try {
            // 获取文件信息
            String fileName = getFileName(fileUri);
            long fileSize = getFileSize(fileUri);

            // The size is shown in MiB: for example, 5,242,880 bytes / 1,048,576.0 = 5.0. This
            // toast appears before the size check, so an oversized file still gets its size
            // reported.
            Toast.makeText(requireContext(), getString(R.string.prepare_upload_file, String.format(getString(R.string.file_info_format), fileName, fileSize / (1024.0 * 1024.0))), Toast.LENGTH_LONG).show();
            
            // 检查文件大小（限制为100MB）
            if (fileSize > 100 * 1024 * 1024) {
                // The limit is 100 × 1024 × 1024 = 104,857,600 bytes. The test is strictly
                // greater-than, so a file of exactly that size passes, and so does a file whose
                // size could not be read and came back as 0.
                Toast.makeText(requireContext(), getString(R.string.file_too_large_limit), Toast.LENGTH_LONG).show();
                return;
            }
            
            // 开始上传
            Toast.makeText(requireContext(), getString(R.string.start_uploading_file), Toast.LENGTH_SHORT).show();
            
            FileUploadManager.uploadFile(requireContext(), fileUri, new FileUploadManager.UploadCallback() {
                @Override
                public void onProgress(int progress) {
                    // 更新进度（可以通过Toast或其他方式显示）
                    if (progress % 10 == 0) { // 每10%显示一次
                        // A toast appears only when the reported value is a multiple of 10: 40
                        // shows, 45 does not.
                        Toast.makeText(requireContext(), getString(R.string.upload_progress_short, progress), Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void onSuccess(String response) {
                    // The success toast and the dialog both include the raw server response
                    // string.
                    Toast.makeText(requireContext(), getString(R.string.file_upload_success, response), Toast.LENGTH_LONG).show();
                    System.out.println("文件上传成功，服务器响应: " + response);
                    
                    // 显示成功对话框
                    showUploadSuccessDialog(response);
                }
                
                @Override
                public void onFailure(String error) {
                    Toast.makeText(requireContext(), getString(R.string.file_upload_failed, error), Toast.LENGTH_LONG).show();
                    System.err.println("文件上传失败: " + error);
                    
                    // 显示失败对话框
                    showUploadErrorDialog(error);
                }
            });
            
        } catch (Exception e) {
            // Any exception while reading file info or starting the upload becomes a toast with
            // its message.
            Toast.makeText(requireContext(), getString(R.string.file_process_error, e.getMessage()), Toast.LENGTH_LONG).show();
        }
    }
    
    private String getFileName(Uri uri) {
        // The unknown_file string is returned whenever the cursor is null or empty, the
        // DISPLAY_NAME column is missing, or the query throws.
        String fileName = getString(R.string.unknown_file);
        
        try {
            String[] projection = {android.provider.MediaStore.Images.Media.DISPLAY_NAME};
            android.database.Cursor cursor = requireContext().getContentResolver()
                    .query(uri, projection, null, null, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.DISPLAY_NAME);
                if (columnIndex != -1) {
                    fileName = cursor.getString(columnIndex);
                }
                // The cursor is closed in both the found and the empty branches.
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.err.println("获取文件名失败: " + e.getMessage());
        }
        
        return fileName;
    }
    
    private long getFileSize(Uri uri) {
        // Stays 0 when the size cannot be read, and uploadSelectedFile then passes the file
        // through its limit check.
        long fileSize = 0;
        
        try {
            String[] projection = {android.provider.MediaStore.Images.Media.SIZE};
            android.database.Cursor cursor = requireContext().getContentResolver()
                    .query(uri, projection, null, null, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(android.provider.MediaStore.Images.Media.SIZE);
                if (columnIndex != -1) {
                    fileSize = cursor.getLong(columnIndex);
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            System.err.println("获取文件大小失败: " + e.getMessage());
        }
        
        return fileSize;
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected. A null service
     * or any exception yields false.
     */
    private boolean isNetworkAvailable() {
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) 
                    requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                android.net.NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            System.err.println("检查网络连接失败: " + e.getMessage());
        }
        return false;
    }
    
    private void showUploadSuccessDialog(String response) {
        // The confirm button just dismisses. The view-log button prints the full response to
        // standard output.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.upload_success))
                .setMessage(getString(R.string.file_upload_success_message, response))
                .setPositiveButton(getString(R.string.confirm), null)
                .setNegativeButton(getString(R.string.view_log), (dialog, which) -> {
                    // 打印完整的响应内容
                    System.out.println("完整上传响应: " + response);
                })
                .show();
    }
    
    private void showUploadErrorDialog(String error) {
        // Retry calls testFileUpload, which repeats the network check and opens the picker again
        // rather than re-sending the previous Uri.
        new androidx.appcompat.app.AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.upload_failed))
                .setMessage(getString(R.string.file_upload_failed_message, error))
                .setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                    // 重试上传
                    testFileUpload();
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }
    
    /**
     * 测试特定类型的文件上传
     */
    private void testSpecificFileUpload() {
        // ACTION_PICK on the external images collection, restricted to image MIME types.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        
        // 使用新的Activity Result API
        ActivityResultLauncher<Intent> imageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Only an OK result with a non-null Uri starts an upload. Anything else is dropped
                // with no message.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri imageUri = result.getData().getData();
                    if (imageUri != null) {
                        uploadImageFile(imageUri);
                    }
                }
            }
        );
        imageLauncher.launch(intent);
    }
    
    private void uploadImageFile(Uri imageUri) {
        Toast.makeText(requireContext(), getString(R.string.start_uploading_image), Toast.LENGTH_SHORT).show();
        
        // Goes through FileUploadManager.uploadImage rather than uploadFile, and no size limit is
        // applied on this path.
        FileUploadManager.uploadImage(requireContext(), imageUri, new FileUploadManager.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                // Only multiples of 20 produce a toast: 60 shows, 50 does not.
                if (progress % 20 == 0) { // 每20%显示一次
                    Toast.makeText(requireContext(), getString(R.string.image_upload_progress, progress), Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onSuccess(String response) {
                Toast.makeText(requireContext(), getString(R.string.image_upload_success), Toast.LENGTH_LONG).show();
                System.out.println("图片上传成功: " + response);
            }
            
            @Override
            public void onFailure(String error) {
                Toast.makeText(requireContext(), getString(R.string.image_upload_failed, error), Toast.LENGTH_LONG).show();
                System.err.println("图片上传失败: " + error);
            }
        });
    }
    

    
    /**
     * Clears the in-memory user before the persisted preferences, shows a toast, and then starts
     * LoginActivity.
     */
    private void logout() {
        // 清除用户信息
        UserManager.getInstance().clearUserInfo();

        // 清除持久化数据
        SharedPreferencesManager.getInstance().clearAll();

        // Toast提示
        Toast.makeText(getContext(), getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

        // 跳转到登录页面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing task, so Back cannot return to
        // the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        
        // 结束当前Activity
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after super lets the pending profile callbacks detect that the view is gone.
        binding = null;
    }

    @Override
    protected void initData() {
        // The profile request is sent with an empty parameter map.
        HashMap<String, Object> requestParams = new HashMap<>();

        PublicRepository repository = new PublicRepository();

        // enqueue runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so the views can be touched here directly.
        repository.getProfileInfo(requestParams).enqueue(new Callback<BaseResponse<ProfileInfo>>() {
            @Override
            public void onResponse(Call<BaseResponse<ProfileInfo>> call, Response<BaseResponse<ProfileInfo>> response) {
                // The view may be gone by the time the reply arrives.
                if (binding == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    BaseResponse<ProfileInfo> profileResponse = response.body();
                    // A code of 0 is treated as success. Any other code shows the server's msg in
                    // a toast.
                    if (profileResponse.getCode() == 0) {
                        ProfileInfo profileInfo = profileResponse.getData();
                        // The account from the profile is what fills tvPhone.
                        binding.tvPhone.setText(profileInfo.getAccount());
                    } else {
                        // 处理错误
                        Toast.makeText(requireContext(), getString(R.string.get_profile_failed, profileResponse.getMsg()), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 处理网络错误
                    Toast.makeText(requireContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<ProfileInfo>> call, Throwable t) {
                // Same guard as onResponse: once the view has been destroyed, the failure is
                // ignored.
                if (binding == null) return;
                // 处理请求失败
                Toast.makeText(requireContext(), getString(R.string.request_failed, t.getMessage()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideLoading() {
    }

    
    /**
     * 测试网络拦截器功能
     */
    private void testNetworkInterceptor() {
        // Shows a notice first, then runs the same teardown that a code=2 response would trigger.
        Toast.makeText(requireContext(), "测试网络拦截器：模拟code=2响应", Toast.LENGTH_SHORT).show();
        
        // 模拟code=2的响应处理
        simulateCode2Response();
    }
    
    /**
     * 模拟收到code=2响应的处理
     */
    private void simulateCode2Response() {
        // 清除用户信息
        UserManager.getInstance().clearUserInfo();

        // 清除持久化数据
        SharedPreferencesManager.getInstance().clearAll();

        // Toast提示
        Toast.makeText(requireContext(), getString(R.string.session_expired), Toast.LENGTH_LONG).show();

        // 跳转到登录页面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Mirrors logout, but shows a long session_expired toast and uses requireContext for it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        
        // 结束当前Activity
        getActivity().finish();
    }
}
