/*
 * Receives results from pickers and text dialogs opened on the order detail screen, with the
 * action fixed at construction deciding how the value is used. Text results are either
 * acknowledged with a toast or sent as a RespondTask through Api.run, each with a callback matched
 * to the request. An integer result chooses between camera and gallery, both launched through the
 * activity's imageLauncher.
 */
package app.data.filter;

import com.garrera.app.data.Api;
import com.garrera.app.ui.detail.DetailActivity;

import java.util.function.Consumer;

/**
 * 详情页回调按 action 编号分派：举报提交、选图方式以及各类理由文本的提交。
 */
public final class PickerCallback implements Consumer {
    public final int action;
    public final DetailActivity activity;

    public PickerCallback(DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void accept(final Object input) {
        switch (action) {
            case 0: {
                // input must be a String in every branch except 1, where it must be an Integer;
                // anything else throws ClassCastException.
                String text = (String) input;
                activity.toast("举报已提交，平台将在 24h 内核实处理");
                break;
            }
            case 1: {
                int sel = ((Integer) input).intValue();
                androidx.activity.result.ActivityResultLauncher pl = activity.imageLauncher;
                // 0 picks the camera; any other value opens the gallery.
                if (sel == 0) {
                    android.content.Intent cam = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // With no app that handles the capture intent, nothing is launched and the
                    // user is pointed to the gallery.
                    if (cam.resolveActivity(activity.getPackageManager()) == null) {
                        activity.toast("未找到相机应用，请从相册选择");
                    } else {
                        try {
                            java.io.File dir = new java.io.File(activity.getCacheDir(), "images");
                            if (!dir.exists()) dir.mkdirs();
                            // The timestamped name puts each capture in a new file under the cache
                            // images folder, which mkdirs creates on first use.
                            java.io.File photo = new java.io.File(dir, "pickup_" + System.currentTimeMillis() + ".jpg");
                            // The URI is stored on the activity before launch because the camera
                            // writes the picture to the given URI rather than returning it. The
                            // authority is the package name plus .fileprovider, so a provider with
                            // that authority must be declared.
                            activity.photoUri = androidx.core.content.FileProvider.getUriForFile(activity,
                                    activity.getPackageName() + ".fileprovider", photo);
                            cam.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, activity.photoUri);
                            // These grants let the camera app read and write the file through the
                            // content URI.
                            cam.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            pl.launch(cam);
                        } catch (Exception ce) {
                            // Any failure clears photoUri so no stale URI remains, then suggests
                            // the gallery.
                            activity.photoUri = null;
                            activity.toast("相机启动失败，请从相册选择");
                        }
                    }
                } else {
                    // Gallery path: any openable content of an image type.
                    android.content.Intent gi = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
                    gi.setType("image/*");
                    gi.addCategory(android.content.Intent.CATEGORY_OPENABLE);
                    pl.launch(gi);
                }
                break;
            }
            case 2: {
                String text = (String) input;
                // Action 2 sends RespondTask mode 0 for after-sale escalation, 3 uses mode 3 for
                // refund rejection, and 4 uses mode 2 for cancel rejection, so action and mode
                // numbers do not line up.
                Api.run(new RespondTask(activity, text, 0), new AfterSaleEscalateCallback(activity));
                break;
            }
            case 3: {
                String text = (String) input;
                Api.run(new RespondTask(activity, text, 3), new RefundRejectCallback(activity));
                break;
            }
            case 4: {
                String text = (String) input;
                Api.run(new RespondTask(activity, text, 2), new CancelRejectCallback(activity));
                break;
            }
            default: {
                String text = (String) input;
                // Action 5 from the intervention dialog lands here, as does any other unlisted
                // value; RespondTask mode 1.
                Api.run(new RespondTask(activity, text, 1), new PlatformInterventionCallback(activity));
                break;
            }
        }
    }
}
