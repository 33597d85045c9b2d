/*
 * Screen for creating an app advertising plan. The user enters a name, a title and a release time,
 * picks a cover image, and then gives either a link (loop mode) or a preview image (no-loop mode)
 * before submitting. Each picked image is copied into the cache directory so the form has a local
 * file to display and validate, while the upload itself reads the picked content URIs. On confirm,
 * the form is validated and the network checked. uploadImages then sends the cover and, in no-loop
 * mode, the preview image in sequence, and only after both succeed does buildAdPlanRequestData
 * assemble the request for PublicRepository.editAdPlan. The isUploading flag, the two picked URIs,
 * the two cache files and the two uploaded URLs are shared across these steps, and onDestroyView
 * clears all of them.
 */
package com.norrarix.bapp.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.databinding.FragmentAddAdBinding;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.utils.ImageLoadUtils;
import com.norrarix.bapp.utils.ImageUploadManager2;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.NetworkUtils;
import com.norrarix.bapp.utils.UserManager;
import com.norrarix.bapp.widget.IosDateTimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//添加app广告的fragment
public class AddAppAdFragment extends BaseFragment<FragmentAddAdBinding> {
    /**
     * Log tag used by buildAdPlanRequestData.
     */
    private String TAG = "AddAppAdFragment";
    /**
     * Holds the last date and time chosen in the picker; it is created before initData so
     * showTimePicker always has a value to seed the dialog with.
     */
    private Calendar calendar;
    /**
     * Single-thread executor created in initData and shut down in onDestroyView.
     */
    private ExecutorService executorService;
    private ActivityResultLauncher<String> imagePickerLauncher;
    private ActivityResultLauncher<String> previewImagePickerLauncher;
    /**
     * Content URI of the picked cover; uploadImages sends this URI, while compressedImageFile is
     * only the local copy used for display and validation.
     */
    private Uri selectedImageUri;
    private Uri selectedPreviewImageUri;

    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 1000;
    private int retryCount = 0;

    // 防止重复上传的标志
    private boolean isUploading = false;

    // 图片上传完成回调
    private interface OnUploadCompleteListener {
        /**
         * Per uploadImages run that gets past the isUploading guard, exactly one of these is
         * called, unless the fragment is no longer added when an upload callback arrives;
         * onFailure receives a message ready to show.
         */
        void onSuccess();
        void onFailure(String error);
    }

    @Override
    protected FragmentAddAdBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates without attaching to the container; onCreateView below does the same inflation
        // and assigns binding itself.
        return FragmentAddAdBinding.inflate(inflater, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddAdBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 初始化日历
        calendar = Calendar.getInstance();

        // Order matters: initListener runs last, so its click listeners on btnConfirm, btnCancel
        // and layoutAddCover replace the ones initView set, because a View keeps only one
        // OnClickListener.
        initData();
        initView();
        initListener();
    }

    /**
     * Registers the two GetContent launchers whose results feed processSelectedImage; the
     * single-thread executor is also created here.
     */
    @Override
    protected void initData() {

        // 初始化线程池
        executorService = Executors.newSingleThreadExecutor();

        // 初始化图片选择器
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // A null URI means the picker was backed out of; the earlier selection and its
                    // cache file are left as they were.
                    if (uri != null) {
                        selectedImageUri = uri;
                        // The callback receives true only once a cache file exists; this lambda
                        // ignores the value.
                        processSelectedImage(uri, "cover", binding.ivAdCover, success -> {
                            // 成功回调
                        });
                    }
                }
        );

        // 初始化预览图片选择器
        previewImagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    if (uri != null) {
                        selectedPreviewImageUri = uri;
                        // 处理选择的图片
                        processSelectedImage(uri, "preview", binding.ivPreviewImage, success -> {
                            // 成功回调
                        });
                    }
                }
        );
    }

    /**
     * Deletes the previous copy for the same slot, copies the picked content into a new cache
     * file, stores it in the matching field, then shows and loads it. The type "cover" selects
     * compressedImageFile, and any other string selects compressedPreviewImageFile. An IOException
     * from the copy ends in a toast carrying the exception message.
     */
    private void processSelectedImage(Uri uri, String type, ImageView imageView, Consumer<Boolean> callback) {
        try {
            // 清理之前的文件
            File oldFile = type.equals("cover") ? compressedImageFile : compressedPreviewImageFile;
            if (oldFile != null && oldFile.exists()) {
                oldFile.delete();
            }

            // 创建新的文件名
            String fileName = "app_ad_" + type + "_" + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(requireContext().getCacheDir(), fileName);

            // 直接复制原图
            copyFile(requireContext(), uri, outputFile);

            // Guards the case where the copy returned without producing a file.
            if (outputFile.exists()) {
                if (type.equals("cover")) {
                    compressedImageFile = outputFile;
                } else {
                    compressedPreviewImageFile = outputFile;
                }

                imageView.setVisibility(View.VISIBLE);
                // The callback fires before the image load starts.
                callback.accept(true);

                // 加载原图
                ImageLoadUtils.loadImage(requireContext(), outputFile.getAbsolutePath(), imageView);

                // 清理Glide缓存
                Glide.get(requireContext()).clearMemory();
                new Thread(() -> {
                    Glide.get(requireContext()).clearDiskCache();
                }).start();
            } else {
                Toast.makeText(requireContext(), getString(R.string.image_process_failed), Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(requireContext(), getString(R.string.image_process_failed_with_error, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Streams the content URI into destFile in 4096-byte chunks. Open, read and write errors
     * propagate to processSelectedImage, whereas errors while closing are only printed, so a
     * failed close does not hide a successful copy.
     */
    private void copyFile(Context context, Uri uri, File destFile) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, and only length bytes are written each time. For
            // example, a 10000-byte image is written as 4096, 4096 and then 1808 bytes.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the four dev-only layouts, wires both image pickers and switches the form between link
     * mode and preview-image mode.
     */
    @Override
    protected void initView() {

        // 隐藏不需要的组件
        binding.devAdPlayTimeLayout.setVisibility(View.GONE);
        binding.devAdLoopTimeLayout.setVisibility(View.GONE);
        binding.devAdPlayDurationLayout.setVisibility(View.GONE);
        binding.devAdChooseLayout.setVisibility(View.GONE);


        // 添加封面图片点击事件
        binding.layoutAddCover.setOnClickListener(v -> selectCoverImage());
        // The preview picker is wired only here; initListener leaves this listener in place.
        binding.ivAddPreviewImage.setOnClickListener(v -> selectPreviewImage());
        // 设置广告链接类型选择监听
        binding.rgLoopType.setOnCheckedChangeListener((group, checkedId) -> {
            // rb_loop shows the link field and hides the preview area, and rb_no_loop does the
            // reverse. validateForm, uploadImages and buildAdPlanRequestData follow the same split
            // by reading rbLoop.
            if (checkedId == R.id.rb_loop) {
                // 循环播放模式
                binding.etAdLink.setVisibility(View.VISIBLE);
                binding.layoutPreviewImage.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_no_loop) {
                // 非循环播放模式
                binding.etAdLink.setVisibility(View.GONE);
                binding.layoutPreviewImage.setVisibility(View.VISIBLE);
            }
        });

        // 设置取消按钮点击事件
        binding.btnCancel.setOnClickListener(v -> {
            // Replaced by the btnCancel listener in initListener, which runs after this method.
            requireActivity().finish();
        });

        // 设置确定按钮点击事件
        binding.btnConfirm.setOnClickListener(v -> {
            // Replaced by the btnConfirm listener in initListener, which adds validateForm and a
            // network check before submitAdPlan.
            submitAdPlan();
        });
    }


    /**
     * Final click wiring for confirm, cancel, the release-time field and both cover targets.
     */
    @Override
    protected void initListener() {
        // 设置确认按钮点击事件
        binding.btnConfirm.setOnClickListener(v -> {
            // The form is validated first and the network checked second; submitAdPlan then reruns
            // its own field checks before uploading.
            if (validateForm()) {
                if (NetworkUtils.isNetworkAvailable(requireContext())) {
                    submitAdPlan();
                } else {
                    showNetworkErrorDialog();
                }
            }
        });

        // 设置取消按钮点击事件
        binding.btnCancel.setOnClickListener(v -> {
            // getActivity returns null once the fragment is detached, in which case nothing is
            // finished.
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        // 设置时间选择器点击事件
        binding.tvReleaseTime.setOnClickListener(v -> {
            // The picked time lands in tvReleaseTime, which validateForm requires and
            // buildAdPlanRequestData sends as both ptime and stime.
            showTimePicker(binding.tvReleaseTime);
        });

        // 设置添加封面点击事件
        binding.layoutAddCover.setOnClickListener(v -> {
            // Both the add-cover area and the cover preview open the same cover picker, so picking
            // again replaces the cover.
            showImagePicker();
        });

        // 设置封面图预览点击事件
        binding.ivAdCover.setOnClickListener(v -> {
            showImagePicker();
        });
    }

    /**
     * Retry checks the network again. If it is still down, a fresh dialog is shown, repeating
     * until the user cancels. If it is up, Retry goes directly to submitAdPlan without running
     * validateForm.
     */
    private void showNetworkErrorDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.network_error))
                .setMessage(getString(R.string.network_unavailable))
                .setPositiveButton(getString(R.string.retry), (dialog, which) -> {
                    if (NetworkUtils.isNetworkAvailable(requireContext())) {
                        submitAdPlan();
                    } else {
                        showNetworkErrorDialog();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), null)
                .show();
    }

    /**
     * Launches the cover picker, limited to image MIME types, in the same way selectCoverImage
     * does.
     */
    private void showImagePicker() {
        // 显示图片选择器
        imagePickerLauncher.launch("image/*");
    }
    private void selectCoverImage() {
        imagePickerLauncher.launch("image/*");
    }
    private void selectPreviewImage() {
        previewImagePickerLauncher.launch("image/*");
    }
    /**
     * Seeds the dialog from calendar and writes the choice back, so the next opening starts at the
     * last pick. The month is zero-based and printed plus one; for example, month 11, hour 9 and
     * minute 5 appear as "-12-" and "09:05". Seconds in calendar are left unchanged.
     */
    private void showTimePicker(TextView textView) {
        IosDateTimePickerDialog dialog = new IosDateTimePickerDialog(requireContext());
        dialog.setInitialDateTime(calendar);
        dialog.setOnDateTimeSelectedListener((year, month, day, hour, minute) -> {
            calendar.set(year, month, day, hour, minute);
            String formattedTime = String.format("%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
            textView.setText(formattedTime);
        });
        dialog.show();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown as a toast. The
     * cover is judged by its local cache file, not by the URI. Loop mode requires a valid link,
     * and any other mode requires a preview cache file.
     */
    private boolean validateForm() {
        // 验证广告计划名称
        if (TextUtils.isEmpty(binding.etAdName.getText())) {
            Toast.makeText(getContext(), getString(R.string.input_ad_plan_name_hint), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 验证APP标题
        if (TextUtils.isEmpty(binding.etAdTitle.getText())) {
            Toast.makeText(getContext(), getString(R.string.input_ad_title_hint), Toast.LENGTH_SHORT).show();
            return false;
        }


        // 验证投放时间
        if (TextUtils.isEmpty(binding.tvReleaseTime.getText())) {
            Toast.makeText(getContext(), getString(R.string.select_delivery_time), Toast.LENGTH_SHORT).show();
            return false;
        }


        // 验证封面图
        if (compressedImageFile == null) {
            Toast.makeText(getContext(), getString(R.string.add_ad_cover), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 验证链接
        if (binding.rbLoop.isChecked()) {
            // Trimmed before checking; getUrlValidationError returns null when the text passes.
            String linkText = binding.etAdLink.getText().toString().trim();
            String urlError = getUrlValidationError(linkText);
            if (urlError != null) {
                Toast.makeText(getContext(), urlError, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (compressedPreviewImageFile == null) {
                Toast.makeText(getContext(), getString(R.string.select_preview_image), Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Local byte-for-byte copies made by processSelectedImage. They are deleted on re-pick, and
     * also in onDestroyView.
     */
    private File compressedImageFile;
    private File compressedPreviewImageFile;
    /**
     * URLs returned by ImageUploadManager2 on success and read by buildAdPlanRequestData; both are
     * reset in onDestroyView.
     */
    private String uploadedCoverImageUrl;
    private String uploadedPreviewImageUrl;

    // URL验证方法
    private boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        // 如果URL没有协议前缀，添加https://
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        // 使用Android内置的URL验证
        return Patterns.WEB_URL.matcher(url).matches();
    }

    // URL处理方法
    private String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        // 如果URL没有协议前缀，添加https://
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "https://" + url;
        }
        return url;
    }

    // 返回URL验证错误信息，验证通过时返回null
    private String getUrlValidationError(String url) {
        if (TextUtils.isEmpty(url)) {
            return getString(R.string.input_ad_link_hint);
        }

        // 检查URL长度
        if (url.trim().length() < 5) {
            return getString(R.string.url_too_short);
        }

        // 检查是否包含域名
        if (!url.trim().contains(".")) {
            return getString(R.string.url_missing_domain);
        }

        // 检查URL格式
        String trimmedUrl = url.trim();
        if (!trimmedUrl.startsWith("http://") && !trimmedUrl.startsWith("https://")) {
            trimmedUrl = "https://" + trimmedUrl;
        }
        if (!Patterns.WEB_URL.matcher(trimmedUrl).matches()) {
            return getString(R.string.url_invalid_format);
        }

        return null; // URL验证通过
    }

    /**
     * Created lazily on first use and reused after that, as a horizontal bar from 0 to 100 that
     * cannot be cancelled.
     */
    private ProgressDialog uploadProgressDialog;

    // 显示和隐藏上传进度对话框
    private void showUploadProgressDialog() {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialog(requireContext());
            uploadProgressDialog.setMessage(getString(R.string.uploading_image_progress));
            uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadProgressDialog.setMax(100);
            uploadProgressDialog.setCancelable(false);
        }
        uploadProgressDialog.show();
    }

    private void dismissUploadProgressDialog() {
        // Dismisses only when showing, so the failure paths can call it without checking first.
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
    }

    /**
     * Uploads the cover from selectedImageUri. In no-loop mode, the preview upload then starts
     * inside the cover's success callback, so the two uploads never overlap. Every path that
     * completes clears isUploading, dismisses the progress dialog and calls listener exactly once.
     */
    private void uploadImages(OnUploadCompleteListener listener) {
        // While a run is in progress, another call returns without calling the listener, so a
        // repeated confirm tap produces nothing.
        if (isUploading) {
            return;
        }
        isUploading = true;

        // 显示上传进度对话框
        showUploadProgressDialog();

        // 只有在选择了封面图片时才上传
        if (selectedImageUri != null) {
            // Sent under the type "cover", reading the content URI and not the cache copy.
            ImageUploadManager2.uploadImage(requireContext(), "cover", selectedImageUri, new ImageUploadManager2.UploadCallback() {
                @Override
                public void onProgress(int progress) {
                    // Both uploads drive the same dialog, so the bar starts over when the preview
                    // upload begins.
                    if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                        uploadProgressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onSuccess(String imageUrl) {
                    // Returns if the fragment is no longer added. isUploading then stays true
                    // until onDestroyView resets it.
                    if (!isAdded()) return;
                    uploadedCoverImageUrl = imageUrl;
                    // The mode is read when the cover upload finishes, not when submit was tapped.
                    if (binding.rbLoop.isChecked()) {
                        // 循环播放模式，直接完成
                        isUploading = false;
                        dismissUploadProgressDialog();
                        listener.onSuccess();
                    } else {
                        // 非循环播放模式，上传预览图片
                        if (selectedPreviewImageUri != null) {
                            // Sent under the type "source", matching the "source" key in the
                            // request built later.
                            ImageUploadManager2.uploadImage(requireContext(), "source", selectedPreviewImageUri, new ImageUploadManager2.UploadCallback() {
                                @Override
                                public void onProgress(int progress) {
                                    if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                                        uploadProgressDialog.setProgress(progress);
                                    }
                                }

                                @Override
                                public void onSuccess(String imageUrl) {
                                    if (!isAdded()) return;
                                    uploadedPreviewImageUrl = imageUrl;
                                    isUploading = false;
                                    dismissUploadProgressDialog();
                                    listener.onSuccess();
                                }

                                @Override
                                public void onFailure(String error) {
                                    if (!isAdded()) return;
                                    isUploading = false;
                                    dismissUploadProgressDialog();
                                    listener.onFailure(getString(R.string.preview_image_upload_failed, error));
                                }
                            });
                        } else {
                            // No preview URI was picked, so the run fails after the cover has
                            // already been uploaded.
                            isUploading = false;
                            dismissUploadProgressDialog();
                            listener.onFailure(getString(R.string.select_preview_image));
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (!isAdded()) return;
                    isUploading = false;
                    dismissUploadProgressDialog();
                    listener.onFailure(getString(R.string.cover_image_upload_failed, error));
                }
            });
        } else {
            // No cover URI was picked; this is where a missing cover is reported on the submit
            // path.
            isUploading = false;
            dismissUploadProgressDialog();
            listener.onFailure(getString(R.string.select_cover_image));
        }
    }

    /**
     * Repeats the name, title, link and preview checks. It does not check the release time or the
     * cover file; a missing cover URI surfaces later through uploadImages. When the uploads
     * succeed, it builds and enqueues the request.
     */
    private void submitAdPlan() {
        if (TextUtils.isEmpty(binding.etAdName.getText())) {
            Toast.makeText(requireContext(), getString(R.string.input_ad_plan_name_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(binding.etAdTitle.getText())) {
            Toast.makeText(requireContext(), getString(R.string.input_ad_title_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty link gets this specific message; getUrlValidationError would return the same
        // string resource for empty text.
        if (binding.rbLoop.isChecked() && TextUtils.isEmpty(binding.etAdLink.getText())) {
            Toast.makeText(requireContext(), getString(R.string.input_ad_link_hint), Toast.LENGTH_SHORT).show();
            return;
        }
        if (binding.rbLoop.isChecked()) {
            // 验证URL
            String urlError = getUrlValidationError(binding.etAdLink.getText().toString().trim());
            if (urlError != null) {
                Toast.makeText(requireContext(), urlError, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // If neither radio button is checked, neither the link check nor the preview check
        // applies.
        if (binding.rbNoLoop.isChecked() && compressedPreviewImageFile == null) {
            Toast.makeText(requireContext(), getString(R.string.select_preview_image), Toast.LENGTH_SHORT).show();
            return;
        }

        // 上传图片
        uploadImages(new OnUploadCompleteListener() {
            @Override
            public void onSuccess() {
                // 上传成功后提交广告计划
                Map<String, Object> adPlanData = buildAdPlanRequestData();

                // 显示提交进度对话框
                if (progressDialog == null) {
                    // Created once and reused across submits; it cannot be cancelled, so it stays
                    // up until a callback dismisses it.
                    progressDialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage(getString(R.string.submitting));
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();

                // 调用接口
                PublicRepository repository = new PublicRepository();
                // A new repository is created per submit, and the call is enqueued asynchronously;
                // on Android, Retrofit delivers these callbacks on the main thread.
                repository.editAdPlan(adPlanData)
                        .enqueue(new Callback<BaseResponse<Map<String, Object>>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<Map<String, Object>>> call, 
                                                 Response<BaseResponse<Map<String, Object>>> response) {
                                // The dialog is dismissed before the isAdded check, so it is
                                // closed even when the fragment is gone.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (!isAdded()) return;

                                if (response.isSuccessful() && response.body() != null) {
                                    BaseResponse<Map<String, Object>> baseResponse = response.body();
                                    // Code 0 means success, and the activity finishes. Any other
                                    // code shows the server's msg.
                                    if (baseResponse.getCode() == 0) {
                                        // 提交成功
                                        Toast.makeText(requireContext(), getString(R.string.ad_plan_add_success), Toast.LENGTH_SHORT).show();
                                        // 返回上一页
                                        requireActivity().finish();
                                    } else {
                                        // 接口返回错误
                                        Toast.makeText(requireContext(), getString(R.string.ad_plan_add_failed, baseResponse.getMsg()), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // 网络请求失败或响应体为空
                                    Toast.makeText(requireContext(), getString(R.string.ad_plan_add_failed_retry), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<Map<String, Object>>> call, Throwable t) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (!isAdded()) return;
                                // 网络请求失败
                                Toast.makeText(requireContext(), getString(R.string.network_error_with_message, t.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onFailure(String error) {
                // uploadImages has already passed its isAdded check before calling this, so the
                // context is available.
                Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private ProgressDialog progressDialog;

    /**
     * Copies the form and uploaded URLs into a map. It uses fixed values: advrID 0, type 1, cycle
     * 0, htime "0", gpList empty, pmoth an empty list and pweek a one-element list holding 1.
     * source carries the preview URL, which stays null in loop mode.
     */
    private Map<String, Object> buildAdPlanRequestData() {
        // 根据UI组件的值构建请求数据
        String adPlanName = binding.etAdName.getText().toString();
        String adTitle = binding.etAdTitle.getText().toString();
        
        // 日志打印如下参数
        LogUtils.v(TAG, "uploadedCoverImageUrl:"+uploadedCoverImageUrl);
        LogUtils.v(TAG, "uploadedPreviewImageUrl:"+uploadedPreviewImageUrl);

        
        // 构建请求参数
        Map<String, Object> adPlanData = new HashMap<>();
        adPlanData.put("advrID", 0);
        adPlanData.put("name", adPlanName);
        adPlanData.put("cuser", UserManager.getInstance().getUsername());
        adPlanData.put("type", 1);
        adPlanData.put("title", adTitle);
        adPlanData.put("cover", uploadedCoverImageUrl);
        adPlanData.put("source", uploadedPreviewImageUrl);
        // getText returns a CharSequence, which is stored as-is; the same text fills both ptime
        // and stime.
        adPlanData.put("ptime", binding.tvReleaseTime.getText());
        adPlanData.put("stime", binding.tvReleaseTime.getText());
        adPlanData.put("cycle", 0);
        
        // 根据广告链接类型设置url
        if (binding.rbLoop.isChecked()) {
            String linkUrl = binding.etAdLink.getText().toString().trim();
            adPlanData.put("url", formatUrl(linkUrl));
        } else {
            // 非循环播放模式，url使用预览图片地址
            adPlanData.put("url", uploadedPreviewImageUrl);
        }
        
        adPlanData.put("pmoth", new ArrayList<>());
        adPlanData.put("pweek", Arrays.asList(1));
        adPlanData.put("htime", "0");
        adPlanData.put("gpList", "");
        
        return adPlanData;
    }

    /**
     * Dismisses both dialogs, deletes the two cache copies and every other app_ad_ file, shuts
     * down the executor, and resets upload state so a recreated view starts empty.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
        // 清理所有临时文件
        if (compressedImageFile != null && compressedImageFile.exists()) {
            compressedImageFile.delete();
        }
        if (compressedPreviewImageFile != null && compressedPreviewImageFile.exists()) {
            compressedPreviewImageFile.delete();
        }
        
        // 清理缓存目录下的所有临时文件
        cleanupCacheDirectory();
        
        // shutdown lets queued tasks finish but accepts no new ones.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        
        // 重置所有状态
        isUploading = false;
        selectedImageUri = null;
        selectedPreviewImageUri = null;
        compressedImageFile = null;
        compressedPreviewImageFile = null;
        uploadedCoverImageUrl = null;
        uploadedPreviewImageUrl = null;
    }

    /**
     * 清理缓存目录下的所有临时文件
     */
    private void cleanupCacheDirectory() {
        // Deletes every file in the cache directory whose name starts with app_ad_, whichever
        // instance created it; listFiles returns null when the directory cannot be read, and then
        // nothing is deleted.
        File cacheDir = requireContext().getCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().startsWith("app_ad_")) {
                        file.delete();
                    }
                }
            }
        }
    }
}
