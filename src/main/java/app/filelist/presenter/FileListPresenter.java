/*
 * Presenter for the local file list: loadFiles scans the image and video folders in the
 * background, turns each matching file into a SelectableItem through buildItem, and hands both
 * lists to the view together. It also answers the adapter's taps, opening a player or image viewer
 * by extension, and long taps, which switch edit mode and preselect the pressed item. share and
 * shareImages wrap files in content or file Uris chosen by API level and open a system chooser.
 * All UI work goes through the FileListPresenterView held in view.
 */
package app.filelist.presenter;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.shared.main.util.FileUtil;
import app.filelist.contract.FileListPresenterView;
import app.filelist.contract.FileListView;
import app.alarm.timeline.MediaItem;
import app.alarm.timeline.SelectableItem;
import app.shared.main.storage.cache.FileCacheManager;

import app.shared.base.AppStorage;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LocalImageShowActivity;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.ui.controls.ButtonCheck;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import app.ui.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FileListPresenter implements FileListView {

    /**
     * Supplies context, activity and adapter to every method, so it must be non-null before any of
     * them runs.
     */
    public FileListPresenterView view;

    public FileListPresenter(FileListPresenterView view) {
        this.view = view;
    }

    @Override
    public void share(String filePath) {
        // The action string equals Intent.ACTION_SEND.
        Intent intent = new Intent("android.intent.action.SEND");
        // A null path shares plain text carrying only the subject.
        if (filePath != null) {
            // fvideo files are refused with a toast before any Uri is built.
            if (filePath.endsWith(".fvideo")) {
                Toast.makeText(view.getContext(), FunSDK.TS("TR_Type_Not_Support_Share"), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                File file = new File(filePath);
                // A missing file or a directory gets no type or stream, yet the chooser below
                // still opens.
                if(file.exists() && file.isFile()) {
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        ContentValues contentValues = new ContentValues();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                            uri = view.getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                        } else {
                            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                            uri = Uri.parse(FileCacheManager.getMediaUri(view.getContext(), filePath));
                        }

                        // A failed insert gives null, so the app FileProvider, with authority
                        // package name plus ".fileprovider", is the fallback.
                        if (uri == null) {
                            uri = FileProvider.getUriForFile(view.getContext(), AppStorage.getPackageName(view.getContext()) + ".fileprovider", file);
                        }
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // No Uri for the file: no chooser opens with nothing to share.
                Toast.makeText(view.getContext(), FunSDK.TS("Share_Direct_Fail"), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("TR_Share_Soft"));
        // NEW_TASK lets startActivity run even when getContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(Intent.createChooser(intent, FunSDK.TS("TR_Choose_Share_Type")));
    }

    @Override
    public void loadFiles() {
        // The dialog cannot be cancelled, so it stays until onNext, onError or onComplete
        // dismisses it.
        LoadingDialog.show(FunSDK.TS("Waiting2"));
        LoadingDialog.setCancelable(false);
        // zip waits until both scans have each emitted their single list and pairs them; showFiles
        // runs in the zip function on the main thread, where the scans deliver. The image folder
        // accepts jpg and fyuv suffixes, the video folder mp4, fvideo and fyuv.
        Observable.zip(scanFiles(MyEyeApplication.imagePath, new String[]{"jpg", "fyuv"}), scanFiles(MyEyeApplication.videoPath, new String[]{"mp4", "fvideo", "fyuv"}), new BiFunction<List<MediaItem>, List<MediaItem>, Object>() {

            @Override
            public Object apply(List<MediaItem> images, List<MediaItem> videos) throws Exception {
                view.showFiles(images, videos);
                // The returned value only triggers onNext and is not read.
                return 1;
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // After a successful pair, dismiss runs here and again in onComplete.
                view.onLoadComplete();
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // On error no view callback runs, so onLoadComplete is not called.
                e.printStackTrace();
                LoadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void shareImages(List<String> filePaths) {
        Intent intent = new Intent("android.intent.action.SEND");
        // Missing paths and non-regular files are skipped, so the stream list may end up empty.
        ArrayList<Uri> uris = new ArrayList<>();
        if(filePaths != null) {
            intent.setType("image/*");
            // ACTION_SEND_MULTIPLE replaces the SEND action given to the constructor.
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            for (String path : filePaths) {
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    Uri file_uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        try {
                            // insertImage adds a MediaStore entry on every call and throws
                            // FileNotFoundException when the file cannot be opened, which leads to
                            // the FileProvider path.
                            String inserted = MediaStore.Images.Media.insertImage(
                                    view.getContext().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                            // An insert that fails gives no Uri: the image goes through the provider.
                            if (inserted == null) {
                                throw new FileNotFoundException(file.getAbsolutePath());
                            }
                            file_uri = Uri.parse(inserted);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // provide file permission
                            file_uri = FileProvider.getUriForFile(view.getContext(), AppStorage.getPackageName(view.getContext()) + ".fileprovider", file);
                            // The read grant is added only when a FileProvider Uri is used.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    } else {
                        file_uri = Uri.fromFile(file);
                    }
                    uris.add(file_uri);
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("share_soft"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
    }

    @Override
    public void onRename(int position, String filePath) {
        view.showMessage(filePath);
    }

    @Override
    public void onDelete(int position, String filePath) {
        view.showFileDetail(filePath);
    }

    @Override
    public void onItemLongClick(View v, MediaItem item, int position, boolean isEdit) {
        // 切换编辑模式
        view.setAdapterEditMode(view.getAdapter(), !isEdit);
        // 将长按的选项默认勾中
        ((SelectableItem) item).selected = true;
        view.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onItemClick(View v, MediaItem item, int position, boolean isEditMode) {
        // In edit mode the adapter has already toggled the selection, so nothing opens here.
        if (isEditMode) {
            return;
        }

        String path = item.getPath();
        try {
            // mp4 opens LocalVideoActivity only when FileUtil reports a size above zero, else a
            // File_Not_Exist toast; fvideo, fyuv and a jpg whose JPGHead_Read_Exif result is
            // non-null also play there, and that check must come before the plain jpg branch,
            // which opens the image viewer. Any other extension does nothing.
            if (path.endsWith(".mp4")) {
                if (FileUtil.getFileSize(path) > 0) {
                    Intent intent = new Intent(view.getActivity(), LocalVideoActivity.class);
                    intent.putExtra("filePaths", new String[]{path});
                    view.getContext().startActivity(intent);
                } else {
                    Toast.makeText(view.getActivity().getApplicationContext(), FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                }
            } else if (path.endsWith(".fvideo") || path.endsWith(".fyuv")
                    || (path.endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(path) != null)) {
                // 进入LocalVideoActivity播放
                Intent intent = new Intent(view.getActivity(), LocalVideoActivity.class);
                intent.putExtra("filePaths", new String[]{path});
                view.getContext().startActivity(intent);
            } else if (path.endsWith(".jpg")) {
                //进入LocalImageShowActivity预览图片
                Intent intent = new Intent(view.getActivity(), LocalImageShowActivity.class);
                intent.putExtra("iamgePath", path);
                intent.putExtra("isShowSave", false);
                view.getContext().startActivity(intent);
            }
        } catch(Exception e) {
            // Any exception while opening, such as a null activity, is printed and the tap is
            // dropped.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onButtonChecked(ButtonCheck button, boolean isChecked) {
        return view.onButtonChecked(button, isChecked);
    }

    @Override
    public SelectableItem buildItem(final String filePath) {
        // Every scanned file gets item type 0.
        SelectableItem item = new SelectableItem(filePath);
        item.setItemType(0);
        // The EXIF frame is read for every path, videos included. mp4, fyuv and fvideo are always
        // playable, a jpg only with a frame; fishEye needs an SDK_FishEyeFrameSW, so a jpg with a
        // plain SDK_FishEyeFrame is playable but not fisheye.
        SDK_FishEyeFrame frame = FunSDK.JPGHead_Read_Exif(item.getPath());
        item.playable = false;
        if (item.getPath().endsWith(".mp4") || item.getPath().endsWith(".fyuv") || item.getPath().endsWith(".fvideo")) {
            item.playable = true;
        } else if (item.getPath().endsWith(".jpg")) {
            if (frame != null) {
                item.playable = true;
            }
        }
        item.fishEye = false;
        if (frame != null && frame instanceof SDK_FishEyeFrameSW) {
            item.fishEye = true;
        }
        return item;
    }

    /**
     * Lists scanPath one level deep without recursion, keeps regular files whose path ends with
     * any given extension, and emits one list. A null, missing, empty or non-directory path yields
     * a single empty list, so the zip in loadFiles still fires.
     */
    public final Observable<List<MediaItem>> scanFiles(String scanPath, final String... extension) {
        List<MediaItem> files = new ArrayList<>();
        if (scanPath == null) return Observable.just(files);
        File beginFile = new File(scanPath);
        if (!beginFile.exists()) {
            return Observable.just(files);
        }
        return Observable.just(beginFile)
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {
                        // listFiles returns null for an unreadable or non-directory path, so this
                        // filter drops it before flatMap lists the folder a second time.
                        File[] files = file.listFiles();
                        if (!file.isDirectory() || files == null || files.length <= 0) {
                            return false;
                        }
                        return true;
                    }
                })
                .flatMap(new Function<File, ObservableSource<File>>() {

                    @Override
                    public ObservableSource<File> apply(File file) throws Exception {
                        File[] files = file.listFiles();
                        // Items follow listFiles order, which is not sorted.
                        return Observable.fromArray(files);
                    }
                })
                .filter(new Predicate<File>() {
                    @Override
                    public boolean test(File file) throws Exception {

                        if(file.isFile()) {
                            String filePath = file.getPath();
                            for (int i = 0; i < extension.length; i++) {
                                if (filePath.endsWith(extension[i])) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                })
                .map(new Function<File, MediaItem>() {
                    @Override
                    public MediaItem apply(File file) throws Exception {
                        // buildItem reads EXIF here, so the cost is paid on the io thread.
                        return buildItem(file.getPath());
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }
}
