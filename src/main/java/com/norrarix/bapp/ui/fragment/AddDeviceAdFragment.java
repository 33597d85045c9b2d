/*
 * Runs a form that creates a device ad plan from a target group, a start time, loop weekdays, a
 * play duration of 1–30 seconds and a cover image. The image picker stores the picked URI in
 * selectedImageUri and copies the image into the cache directory for the preview. On confirm,
 * submitAdPlan calls validateForm, then uploadImage, and only on upload success does it call
 * buildAdPlanRequestData and send the result through PublicRepository.editAdPlan.
 * uploadedCoverImageUrl is written by the upload callback and read when the request is built, and
 * isUploading keeps a second upload from starting while one is running. initData must run before
 * any click, because it creates the calendar and the picker launcher those clicks use.
 */
package com.norrarix.bapp.ui.fragment;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseFragment;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.databinding.FragmentAddAdBinding;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.utils.ImageLoadUtils;
import com.norrarix.bapp.utils.ImageUploadManager2;
import com.norrarix.bapp.utils.ImageUtils;
import com.norrarix.bapp.utils.LogUtils;
import com.norrarix.bapp.utils.UserManager;
import com.norrarix.bapp.utils.WeekUtils;
import com.norrarix.bapp.widget.GroupSelectDialog;
import com.norrarix.bapp.widget.SingleSelectDialog;
import com.norrarix.bapp.widget.WeekMultiSelectDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddDeviceAdFragment extends BaseFragment<FragmentAddAdBinding> {
    /**
     * Has three states: null when the group dialog returned an empty selection (shown as "all"),
     * "" when it returned null (shown as "not selected"), or the group names joined with "、".
     */
    private String selectedDevice = null;
    /**
     * Holds the text from WeekMultiSelectDialog, exactly as shown in tvLoopDay; WeekUtils turns it
     * into the pweek array only when the request is built.
     */
    private String selectedLoopDay;
    private boolean isLoop = true;
    /**
     * Stores the duration in seconds as a decimal string from "1" to "30", and stays null until
     * the duration dialog is used; validateForm rejects null, which keeps the later
     * Integer.parseInt from failing.
     */
    private String selectedDuration;
    private Calendar calendar;
    private ProgressDialog progressDialog;
    private ProgressDialog uploadProgressDialog;
    private Uri selectedImageUri;
    /**
     * Holds a plain byte copy of the picked image in the cache directory, used only for the
     * preview; the upload reads selectedImageUri instead.
     */
    private File compressedImageFile;
    private ExecutorService executorService;
    private ActivityResultLauncher<String> imagePickerLauncher;
    /**
     * Set only by a successful upload, and sent as both the cover and the source value.
     */
    private String uploadedCoverImageUrl;
    private boolean isUploading = false;
    private int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 1000;

    @Override
    protected FragmentAddAdBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentAddAdBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        // 隐藏不需要的布局
        binding.appAdPreviewLayout.setVisibility(View.GONE);
        binding.appAdTitleLayout.setVisibility(View.GONE);
        binding.appAdReleaseTimeLayout.setVisibility(View.GONE);

        // 默认选中轮播
        binding.rbLoop.setChecked(true);
        // 默认显示星期一
        binding.tvLoopDay.setText(getString(R.string.monday));
        // The field must match the label so that the dialog opens with Monday preselected and
        // validation passes without the dialog ever being opened.
        selectedLoopDay = getString(R.string.monday);

        // 设置点击事件
        binding.tvPlayTime.setOnClickListener(v -> showTimePickerDialog());
        binding.tvLoopDay.setOnClickListener(v -> showLoopDayDialog());
        binding.tvDuration.setOnClickListener(v -> showDurationDialog());
        binding.layoutAddCover.setOnClickListener(v -> selectCoverImage());
        binding.ivAdCover.setOnClickListener(v -> selectCoverImage());
        binding.btnCancel.setOnClickListener(v -> requireActivity().finish());
        binding.btnConfirm.setOnClickListener(v -> submitAdPlan());

        // 设置轮播/非轮播切换监听
        binding.rgLoopDate.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_loop_date) {
                isLoop = true;
                binding.tvLoopDay.setEnabled(true);
            } else if (checkedId == R.id.rb_no_loop_date) {
                isLoop = false;
                binding.tvLoopDay.setEnabled(false);
            }
        });

        // 初始化轮播日选择状态
        isLoop = binding.rbLoopDate.isChecked();
        binding.tvLoopDay.setEnabled(isLoop);

        binding.tvDevice.setOnClickListener(v -> {
            // Groups A and B come back as "A、B"; buildAdPlanRequestData later splits on the same
            // separator to rebuild the list of names.
            GroupSelectDialog.show(requireContext(), null, selected -> {
                if (selected != null) {
                    if (!selected.isEmpty()) {
                        String groupNames = selected.stream()
                                .map(group -> group.getGpname())
                                .collect(Collectors.joining("、"));
                        binding.tvDevice.setText(groupNames);
                        selectedDevice = groupNames;
                    } else {
                        binding.tvDevice.setText(getString(R.string.all));
                        selectedDevice = null;
                    }
                } else {
                    binding.tvDevice.setText(getString(R.string.not_selected));
                    selectedDevice = "";
                }
            });
        });
    }

    @Override
    protected void initData() {
        // Taken once, so the time picker always opens at the time this method ran, not at the
        // moment it is opened.
        calendar = Calendar.getInstance();
        executorService = Executors.newSingleThreadExecutor();

        // 初始化图片选择器
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // A cancelled pick yields null, which keeps the earlier image and preview.
                    if (uri != null) {
                        selectedImageUri = uri;
                        processSelectedImage(uri);
                    }
                }
        );
    }

    /**
     * The URI is already stored when this runs, so if copying fails only the preview is lost;
     * validation still passes and the upload reads from the URI. The copy runs on the calling
     * thread, and an IOException is logged rather than shown to the user.
     */
    private void processSelectedImage(Uri imageUri) {
        try {
            // 清理之前的图片文件和缓存
            cleanupPreviousImage();

            // 创建新的临时文件，使用时间戳和随机数确保唯一性
            String fileName = "ad_cover_" + System.currentTimeMillis() + "_" + 
                             (int)(Math.random() * 10000) + ".jpg";
            // A name such as ad_cover_<millis>_4821.jpg fits the ad_cover_*.jpg pattern that
            // cleanupPreviousImage sweeps, so each copy is removed on the next pick or when the
            // view is destroyed.
            compressedImageFile = new File(requireContext().getCacheDir(), fileName);

            // 复制图片到临时文件
            copyFile(requireContext(), imageUri, compressedImageFile);

            // 显示图片
            if (compressedImageFile.exists()) {
                binding.ivAdCover.setVisibility(View.VISIBLE);
                // Loads the preview from the local copy rather than from the content URI.
                ImageLoadUtils.loadImage(requireContext(), compressedImageFile.getAbsolutePath(), binding.ivAdCover);
                LogUtils.d("ImageProcess", "图片处理成功: " + compressedImageFile.getAbsolutePath());
            } else {
                LogUtils.e("ImageProcess", "图片文件不存在: " + compressedImageFile.getAbsolutePath());
            }
        } catch (IOException e) {
            LogUtils.e("ImageProcess", "图片处理异常: " + e.getMessage(), e);
        }
    }

    /**
     * Deletes the tracked copy first, then any matching file left in the cache directory by
     * earlier picks or sessions, and then clears ImageUtils' cache. The field itself is not reset
     * here; processSelectedImage reassigns it right after.
     */
    private void cleanupPreviousImage() {
        // 清理之前的图片文件
        if (compressedImageFile != null && compressedImageFile.exists()) {
            boolean deleted = compressedImageFile.delete();
            LogUtils.d("ImageCleanup", "删除旧图片文件: " + compressedImageFile.getAbsolutePath() + ", 结果: " + deleted);
        }

        // 清理缓存目录中的旧文件
        File cacheDir = requireContext().getCacheDir();
        if (cacheDir.exists()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                int deletedCount = 0;
                for (File file : files) {
                    // 只删除广告封面相关的临时文件
                    if (file.getName().startsWith("ad_cover_") && file.getName().endsWith(".jpg")) {
                        // A failed delete is only left out of the count; the sweep goes on.
                        if (file.delete()) {
                            deletedCount++;
                            LogUtils.d("ImageCleanup", "删除缓存文件: " + file.getName());
                        }
                    }
                }
                LogUtils.d("ImageCleanup", "清理完成，共删除 " + deletedCount + " 个文件");
            }
        }

        // 清理图片缓存
        try {
            // Wrapped in a catch-all so that a failure here cannot stop a new image from being
            // processed or the view from being torn down.
            ImageUtils.clearCache(requireContext());
            LogUtils.d("ImageCleanup", "清理ImageUtils缓存完成");
        } catch (Exception e) {
            LogUtils.e("ImageCleanup", "清理ImageUtils缓存失败: " + e.getMessage());
        }
    }

    /**
     * Streams the URI's content into the destination file 4 KB at a time. Each stream is closed in
     * its own try, so a failing close on one still lets the other close, and close errors are
     * printed rather than thrown. Only errors from opening, reading or writing reach the caller.
     */
    private void copyFile(Context context, Uri uri, File destinationFile) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            outputStream = new FileOutputStream(destinationFile);

            byte[] buffer = new byte[4 * 1024]; // 4K buffer
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示时间选择对话框
     */
    private void showTimePickerDialog() {
        new TimePickerDialog(
                requireContext(),
                (view, hourOfDay, minute) -> {
                    // Uses a 24-hour, zero-padded format, so 9:05 becomes "09:05"; this label text
                    // is sent unchanged as stime.
                    String time = String.format("%02d:%02d", hourOfDay, minute);
                    binding.tvPlayTime.setText(time);
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        ).show();
    }

    /**
     * 显示轮播日期选择对话框
     */
    private void showLoopDayDialog() {
        // Matches the disabled view, so the dialog cannot change the weekdays while loop mode is
        // off.
        if (!isLoop) {
            return;
        }
        
        // Passes the current text so the dialog can preselect those days. An empty result is
        // stored as "" and shown as "not selected", and validateForm rejects it in loop mode.
        WeekMultiSelectDialog.show(requireContext(), selectedLoopDay, day -> {
            selectedLoopDay = day;
            binding.tvLoopDay.setText(selectedLoopDay.isEmpty() ? getString(R.string.not_selected) : selectedLoopDay);
        });
    }

    /**
     * 显示播放时长选择对话框
     */
    private void showDurationDialog() {
        // 创建时长选项数组（1-30秒）
        String[] durationOptions = new String[30];
        // Builds the labels 1 to 30 seconds, each with the localized unit appended.
        for (int i = 0; i < 30; i++) {
            durationOptions[i] = (i + 1) + getString(R.string.seconds_unit);
        }

        SingleSelectDialog.show(requireContext(), durationOptions, (selectedItem, position) -> {
            // 将位置+1作为实际时长值（1-30秒）
            selectedDuration = String.valueOf(position + 1);
            binding.tvDuration.setText(selectedItem);
        });
    }

    /**
     * 选择封面图片
     */
    private void selectCoverImage() {
        // Limits the GetContent picker to image MIME types.
        imagePickerLauncher.launch("image/*");
    }

    /**
     * 显示图片上传进度对话框
     */
    private void showUploadProgressDialog() {
        // Created once and then reused on later attempts; the upload's progress values are shown
        // against a maximum of 100.
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new ProgressDialog(requireContext());
            uploadProgressDialog.setMessage(getString(R.string.uploading_image));
            uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadProgressDialog.setMax(100);
            uploadProgressDialog.setCancelable(false);
        }
        uploadProgressDialog.show();
    }

    /**
     * 关闭上传进度对话框
     */
    private void dismissUploadProgressDialog() {
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
    }

    /**
     * 上传广告封面图片
     */
    private void uploadImage(OnUploadCompleteListener listener) {
        // Ignores a call while an upload is running, so tapping confirm twice does not start two
        // uploads.
        if (isUploading) {
            return;
        }

        isUploading = true;
        showUploadProgressDialog();

        // validateForm already requires a URI, so this branch only runs if the URI was cleared in
        // between; it resets the guard and reports through the listener.
        if (selectedImageUri == null) {
            isUploading = false;
            dismissUploadProgressDialog();
            listener.onFailure(getString(R.string.please_select_cover_image));
            return;
        }

        // Uploads the picked content URI, not the cached copy, and passes "source" as a fixed
        // argument.
        ImageUploadManager2.uploadImage(
                requireContext(),
                "source",
                selectedImageUri,
                new ImageUploadManager2.UploadCallback() {
                    @Override
                    public void onProgress(int progress) {
                        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                            uploadProgressDialog.setProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess(String imageUrl) {
                        // Results that arrive after the fragment is detached are dropped.
                        if (!isAdded()) return;
                        uploadedCoverImageUrl = imageUrl;
                        isUploading = false;
                        dismissUploadProgressDialog();
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (!isAdded()) return;
                        // Failures are shown through handleUploadError and do not reach the
                        // listener, so the submit flow stops here with just a toast.
                        handleUploadError(error);
                    }
                }
        );
    }

    /**
     * Links the upload step to submitAdPlan, so the request is built only after
     * uploadedCoverImageUrl is set.
     */
    private interface OnUploadCompleteListener {
        void onSuccess();
        void onFailure(String error);
    }

    /**
     * 验证表单数据
     */
    private boolean validateForm() {
        // Checks run in a fixed order and stop at the first failure, so only one toast appears;
        // the cover check looks at the picked URI, since the upload has not happened yet.
        if (TextUtils.isEmpty(binding.etAdName.getText())) {
            Toast.makeText(requireContext(), getString(R.string.input_ad_plan_name_hint), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedImageUri == null) {
            Toast.makeText(requireContext(), getString(R.string.select_cover_image), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(binding.tvPlayTime.getText())) {
            Toast.makeText(requireContext(), getString(R.string.select_play_time), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(selectedDuration)) {
            Toast.makeText(requireContext(), getString(R.string.select_play_duration), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A missing weekday matters only in loop mode; otherwise an empty loop-day text is sent
        // instead.
        if (isLoop && TextUtils.isEmpty(selectedLoopDay)) {
            Toast.makeText(requireContext(), getString(R.string.select_loop_day), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 提交广告计划
     */
    private void submitAdPlan() {
        if (!validateForm()) {
            return;
        }

        uploadImage(new OnUploadCompleteListener() {
            @Override
            public void onSuccess() {
                // Built inside the success callback because it reads the URL that the upload just
                // stored.
                Map<String, Object> requestData = buildAdPlanRequestData();
                
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage(getString(R.string.submitting));
                    progressDialog.setCancelable(false);
                }
                progressDialog.show();

                // A new repository and call are made on every submit.
                PublicRepository repository = new PublicRepository();
                Call<BaseResponse<Map<String, Object>>> call = repository.editAdPlan(requestData);
                call.enqueue(new Callback<BaseResponse<Map<String, Object>>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<Map<String, Object>>> call, 
                                         Response<BaseResponse<Map<String, Object>>> response) {
                        // Dismissed before the isAdded check, so the dialog does not stay up when
                        // the fragment has already been detached.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!isAdded()) return;

                        if (response.isSuccessful() && response.body() != null) {
                            BaseResponse<Map<String, Object>> body = response.body();
                            // Only code 0 counts as success; any other code shows the server's
                            // message inside the failure text.
                            if (body.getCode() == 0) {
                                handleSubmitSuccess();
                            } else {
                                handleSubmitError(getString(R.string.device_ad_add_failed, body.getMsg()));
                            }
                        } else {
                            handleSubmitError(getString(R.string.device_ad_add_failed_retry));
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<Map<String, Object>>> call, Throwable t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (!isAdded()) return;
                        handleSubmitError(getString(R.string.network_error_with_message, t.getMessage()));
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                // Reached only when uploadImage finds no image URI, since upload errors show their
                // own toast.
                handleSubmitError(error);
            }
        });
    }

    /**
     * Reads the current form widgets and fields, so it must run on the main thread after
     * validateForm has passed. Otherwise parseInt would fail on a null duration.
     */
    private Map<String, Object> buildAdPlanRequestData() {
        String adName = binding.etAdName.getText().toString();
        String releaseTime = binding.tvPlayTime.getText().toString();
        // Outside loop mode the weekdays are sent as the conversion of an empty string.
        String loopDays = isLoop ? selectedLoopDay : "";
        int duration = Integer.parseInt(selectedDuration);
        
        List<String> gpList = new ArrayList<>();
        // Both null and "" leave gpList empty. Otherwise each joined name goes in as its own entry.
        if (selectedDevice != null && !selectedDevice.isEmpty()) {
            // "A、B" becomes ["A", "B"].
            gpList.addAll(Arrays.asList(selectedDevice.split("、")));
        }

        Map<String, Object> requestData = new HashMap<>();
        // These keys carry fixed values from this form; only name, cover, source, cycle, pweek,
        // htime, gpList, stime and cuser change with the user's input.
        requestData.put("advrID", 0);
        requestData.put("name", adName);
        requestData.put("type", 0);
        requestData.put("cover", uploadedCoverImageUrl);
        requestData.put("source", uploadedCoverImageUrl);
        requestData.put("url", "");
        requestData.put("cycle", isLoop ? 1 : 0);
        requestData.put("pweek", WeekUtils.convertWeekStringToArray(loopDays, requireContext()));
        requestData.put("pmoth", new ArrayList<>());
        requestData.put("htime", duration);
        requestData.put("gpList", gpList);
        requestData.put("thumbnail", "");
        requestData.put("stime", releaseTime);
        requestData.put("cuser", UserManager.getInstance().getUsername());

        return requestData;
    }

    /**
     * Clears the guard so the next confirm can try the upload again.
     */
    private void handleUploadError(String error) {
        isUploading = false;
        dismissUploadProgressDialog();
        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
    }

    private void handleSubmitError(String error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finishes the host activity, which closes the form after a successful add.
     */
    private void handleSubmitSuccess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(requireContext(), getString(R.string.device_ad_add_success), Toast.LENGTH_SHORT).show();
        requireActivity().finish();
    }

    /**
     * Closes both dialogs so none stays attached to a window that is going away, and deletes every
     * cached cover copy. It then resets the image state, so a recreated view needs a new image
     * pick before it can submit.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理所有资源
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
        
        // 清理图片资源
        cleanupPreviousImage();
        
        // 关闭线程池
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        
        // 重置状态
        isUploading = false;
        selectedImageUri = null;
        compressedImageFile = null;
        uploadedCoverImageUrl = null;
    }
}
