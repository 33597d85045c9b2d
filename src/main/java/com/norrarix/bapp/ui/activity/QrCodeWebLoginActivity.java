/*
 * Camera screen that reads a QR code shown by a web page and asks the server to sign that web
 * session in as the user already logged in on this device. A camera hit, or a code decoded from an
 * image picked from the album, goes through _handleQRCodeResult. That method drops results
 * arriving within 500 ms of the last one, then posts the code with UserManager's user id and
 * Const.appToken. Camera analysis is paused when a camera result arrives and resumed only if the
 * request fails; success closes the screen. The init hook also wires the back and album buttons,
 * locks portrait, keeps the screen on and hides the navigation bar.
 */
package com.norrarix.bapp.ui.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrarix.bapp.R;
import com.norrarix.bapp.base.BaseResponse;
import com.norrarix.bapp.common.Const;
import com.norrarix.bapp.repository.PublicRepository;
import com.norrarix.bapp.utils.UserManager;
import com.norrarix.bapp.utils.filePicker.FilePicker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Web端登录扫码页面
 * 使用扫码库识别二维码，用户扫描Web端生成的二维码后，将二维码内容发送到服务器
 */
public class QrCodeWebLoginActivity extends BarcodeCameraScanActivity {
    private ImageView img_view_return;
    private ImageView img_view_album;
    private String _TAG = "QrCodeWebLoginActivity";
    /**
     * Wall-clock time of the last accepted result; starting at 0 lets the first result through,
     * since any current time minus 0 exceeds 500.
     */
    private long lastScanTime = 0;  // 上次扫描时间，用于防止重复扫描
    private static final long SCAN_INTERVAL = 500;  // 扫描间隔（毫秒）
    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // Beeps on each decoded code; the view and window setup below runs from this same hook.
        cameraScan.setPlayBeep(true);
        _actyScanInitView();
        _actyScanInitStaBar();
    }

    /**
     * Only QR formats are decoded, inside a centred area 80% of the frame; the comments in the
     * body give each setting.
     */
    @Override
    public Analyzer<Result> createAnalyzer() {
        /**
         * 自定义解码的条码编码类型格式及识别区域
         */
        return new MultiFormatAnalyzer(new DecodeConfig()
                .setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)         //不进行全区域识别
                .setAreaRectRatio(0.8f)         //设置识别区域比例，非全区域识别才有效
                .setAreaRectVerticalOffset(0)   //设置识别区域垂直方向偏移量，为0表示居中
                .setAreaRectHorizontalOffset(0) //设置识别区域水平方向偏移量，为0表示居中
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.gman_activity_scan;
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        // 停止分析图像，避免重复识别
        getCameraScan().setAnalyzeImage(false);

        Log.v(_TAG, result.getResult().getText());

        // Analysis was switched off above so no new frames arrive while the request is in flight;
        // sendQrcodeLogin turns it back on only when the request fails.
        _handleQRCodeResult(result.getResult().getText());
    }

    /**
     * 处理二维码识别结果，发送请求到服务器
     * 
     * @param qrCodeId 二维码ID（二维码文本内容）
     */
    private void _handleQRCodeResult(String qrCodeId) {
        // 防抖：避免重复扫描同一二维码
        long currentTime = System.currentTimeMillis();
        // Example: a result at t=1000 sets lastScanTime; one at t=1300 gives 300 < 500 and is
        // dropped; one at t=1600 gives 600 and is sent. Album picks pass through the same check.
        if (currentTime - lastScanTime < SCAN_INTERVAL) {
            return;
        }
        lastScanTime = currentTime;

        Log.w(_TAG, "scan result : " + qrCodeId);

        // The user id goes under account and the current app token under codekey. LoginActivity
        // sets both when the user signs in on this device.
        sendQrcodeLogin(qrCodeId, UserManager.getInstance().getUserId(), Const.appToken);
    }

    /**
     * 发送二维码登录请求到服务器
     * 
     * @param qrCodeId 二维码ID
     * @param account 用户账号
     * @param codekey 当前登录的令牌
     */
    private void sendQrcodeLogin(String qrCodeId, String account, String codekey) {
        // 构建请求参数
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("id", qrCodeId);           // 二维码ID
        loginMap.put("account", account);       // 用户账号
        loginMap.put("codekey", codekey);       // 登录令牌

        // 显示加载提示
        android.widget.Toast.makeText(this, getString(com.norrarix.bapp.R.string.authenticating), android.widget.Toast.LENGTH_SHORT).show();

        // 调用登录接口
        new PublicRepository().loginByQrcode(loginMap).enqueue(new Callback<BaseResponse<Object>>() {
            @Override
            public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // 登录成功，关闭扫码页面
                    android.widget.Toast.makeText(QrCodeWebLoginActivity.this, getString(com.norrarix.bapp.R.string.scan_auth_success), android.widget.Toast.LENGTH_SHORT).show();
                    // Analysis stays paused because the screen is closing.
                    finish();  // 关闭扫码Activity
                } else {
                    // 登录失败，显示错误信息
                    String errorMsg = response.body() != null ? response.body().getMsg() : getString(com.norrarix.bapp.R.string.scan_auth_failed);
                    android.widget.Toast.makeText(QrCodeWebLoginActivity.this, errorMsg, android.widget.Toast.LENGTH_SHORT).show();
                    // Resuming analysis lets the user aim at the code again; otherwise the camera
                    // would stay idle after one rejected code.
                    getCameraScan().setAnalyzeImage(true);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
                // 网络错误或请求失败
                android.widget.Toast.makeText(QrCodeWebLoginActivity.this, getString(com.norrarix.bapp.R.string.network_error_scan_auth), android.widget.Toast.LENGTH_SHORT).show();
                Log.e(_TAG, "loginByQrcode error", t);
                // Same resume as the rejected-response branch, so a network error also allows
                // another try.
                getCameraScan().setAnalyzeImage(true);
            }
        });
    }

    private void _actyScanInitView() {
        img_view_return = this.findViewById(R.id.id_gman_activity_scan_return);
        img_view_album = this.findViewById(R.id.id_gman_activity_scan_album);
        img_view_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_view_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _startQRCodeFileSelector();
            }
        });
        // Locks portrait, keeps the screen awake while the user aims, and asks for sticky
        // immersive mode with the navigation bar hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void _actyScanInitStaBar() {
        getWindow()
                .getDecorView()
                .setOnApplyWindowInsetsListener(
                        new View.OnApplyWindowInsetsListener() {
                            @Override
                            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                                // 获取当前窗口的 WindowInsetsController
                                WindowInsetsController insetsController = null;
                                // getInsetsController exists only from API 30 (R), so older
                                // devices rely only on the flags set in _actyScanInitView.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                    insetsController = getWindow().getInsetsController();
                                }
                                if(insetsController != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                                    // 隐藏导航栏
                                    insetsController.hide(android.view.WindowInsets.Type.navigationBars());
                                }
                                // The insets are passed through unchanged; this listener only uses
                                // the callback to hide the navigation bar again.
                                return windowInsets;
                            }
                        });

        // 设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void _startQRCodeFileSelector() {
        FilePicker filePicker = new FilePicker(this);
        filePicker.startNew(new FilePicker.onResultCBStruct() {
            @Override
            public boolean rcb(ArrayList<LocalMedia> list) {
                // Releases the wake lock as the first step on each return from the picker.
                FilePicker.unlockWakeLock();

                // Only the first selected item is used.
                if (list != null && list.size() > 0) {
                    LocalMedia localMedia = list.get(0);

                    // A cropped copy is preferred when the picker produced one.
                    String imagePath = localMedia.isCut() ? localMedia.getCutPath() : localMedia.getRealPath();

                    // Reading the file into a bitmap and running the QR reader happen off the main
                    // thread. The result is posted back with runOnUiThread, because
                    // _handleQRCodeResult shows a toast and starts the request.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                // One int per pixel: a 1080×1920 image needs 2,073,600 ints, about
                                // 8 MB.
                                int[] pixels = new int[width * height];

                                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                                // 创建二维码解码器
                                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                                QRCodeReader reader = new QRCodeReader();

                                // A decode that finds no QR code throws, as do other failures in
                                // this block; all of them end in the catch, which shows
                                // scan_auth_failed.
                                com.google.zxing.Result result = reader.decode(binaryBitmap);
                                final String qrResult = result.getText();

                                QrCodeWebLoginActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 处理识别结果，发送到服务器
                                        _handleQRCodeResult(qrResult);
                                    }
                                });

                            } catch (Exception e) {
                                // Only the message is logged here; the toast is posted to the main
                                // thread because this runs on the worker.
                                Log.e(_TAG, "解析二维码失败: " + e.getMessage());
                                QrCodeWebLoginActivity.this.runOnUiThread(() -> android.widget.Toast.makeText(QrCodeWebLoginActivity.this,
                                        getString(com.norrarix.bapp.R.string.scan_auth_failed), android.widget.Toast.LENGTH_SHORT).show());
                            }
                        }
                    }).start();
                }
                // Returns true to the picker whether or not an image was chosen.
                return true;
            }
        }, 1, false);
    }
}
