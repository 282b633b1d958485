/*
 * Copies an installer package into cacheDir/apk and hands it to the system installer through
 * ApkProvider. The package arrives either from the launching intent's data or from the document
 * picker result. Both paths meet in handle(), which reads the display name, cleans it, copies the
 * stream and then calls install(). install() first checks, on API 26 and later, whether this app
 * may request package installs. If it may not, it sends the user to that settings page instead.
 * Every stage reports progress or failure in the status text view.
 */
package com.quararo.toolbox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * APK 安装助手：接收分享 / 文件管理器打开的任意安装包，
 * 自动处理 .apk.1 这类被重命名的文件，并通过 ApkProvider 拉起系统安装器。
 */
public class ApkInstallActivity extends Activity {

    /**
     * Links pickFile's startActivityForResult to the check in onActivityResult.
     */
    private static final int REQ_PICK = 1001;

    private LinearLayout body;
    /**
     * Created in onCreate before the intent data is handled, because handle() writes to it right
     * away.
     */
    private TextView status;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        LinearLayout root = Ui.vbox(this);
        root.setBackgroundColor(Ui.BG);
        root.setPadding(Ui.dp(this,18), Ui.dp(this,26), Ui.dp(this,18), Ui.dp(this,18));

        TextView back = Ui.tv(this, "‹ 返回", 14, Ui.SUB, true);
        back.setOnClickListener(v -> finish());
        root.addView(back);

        TextView title = Ui.tv(this, "APK 安装助手", 22, Ui.INK, true);
        title.setPadding(0, Ui.dp(this,10), 0, 0);
        root.addView(title);
        TextView sub = Ui.tv(this, "选一个安装包，自动处理 .apk.1 这类被改过名的文件", 12.5f, Ui.SUB);
        sub.setPadding(0, Ui.dp(this,6), 0, Ui.dp(this,14));
        root.addView(sub);

        body = Ui.vbox(this);
        root.addView(body);
        status = Ui.tv(this, "", 12.5f, Ui.SUB); status.setPadding(0, Ui.dp(this,12), 0, 0); status.setLineSpacing(Ui.dp(this,4), 1);
        root.addView(status);

        TextView pick = Ui.tv(this, "选择安装包", 14.5f, 0xFFFFFFFF, true);
        pick.setGravity(Gravity.CENTER);
        pick.setBackground(Ui.grad(Ui.BRAND, Ui.BRAND2, 14, this));
        pick.setPadding(0, Ui.dp(this,14), 0, Ui.dp(this,14));
        pick.setOnClickListener(v -> pickFile());
        Ui.ripple(pick, 0x40FFFFFF);
        LinearLayout.LayoutParams plp = Ui.lp(-1, -2); plp.topMargin = Ui.dp(this,18); plp.bottomMargin = Ui.dp(this,10);
        root.addView(pick, plp);

        TextView tSet = Ui.tv(this, "去开启「安装未知应用」", 12.5f, Ui.BRAND, true);
        tSet.setGravity(Gravity.CENTER);
        tSet.setPadding(0, Ui.dp(this,10), 0, 0);
        tSet.setOnClickListener(v -> requestInstallPermission());
        root.addView(tSet);

        setContentView(root);
        Intent in = getIntent();
        // handle runs after setContentView, so status already exists when a share or "open with"
        // launch delivers a URI in the intent data.
        if (in != null && in.getData() != null) handle(in.getData());
    }

    private void pickFile() {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try { startActivityForResult(i, REQ_PICK); } catch (ActivityNotFoundException e) { Ui.toast(this, "没有文件选择器"); }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // Cancelled picks, other request codes and results without a URI are ignored.
        if (req == REQ_PICK && res == RESULT_OK && data != null && data.getData() != null) handle(data.getData());
    }

    private void handle(Uri uri) {
        // queryName never returns null, so the string operations below are safe on its result.
        String name = queryName(uri);
        status.setText("正在处理：" + name);
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) { status.setText("读不到这个文件，换一个试试"); return; }
            File dir = new File(getCacheDir(), "apk");
            if (!dir.exists()) dir.mkdirs();
            // The characters \ / : * ? " < > | each become "_", so the name stays a single file
            // inside dir. For example "a/b:c.apk" becomes "a_b_c.apk".
            String cleanName = name.replaceAll("[\\\\/:*?\"<>|]", "_");
            // .apk.1 这类被重命名的包，去掉末尾的 .1
            if (cleanName.toLowerCase().endsWith(".apk.1")) cleanName = cleanName.substring(0, cleanName.length()-2);
            // The suffix checks ignore case, but the original casing is kept: "Game.APK" is left
            // unchanged, "x.apk.1" has become "x.apk", and "pkg.zip" becomes "pkg.zip.apk".
            if (!cleanName.toLowerCase().endsWith(".apk")) cleanName += ".apk";
            // A file already there under the same name is overwritten by the FileOutputStream.
            File out = new File(dir, cleanName);
            byte[] buf = new byte[8192]; int n; long total = 0;
            try (FileOutputStream fos = new FileOutputStream(out)) {
                // The copy stops when read returns -1 at end of stream. total counts the copied
                // bytes for the status message.
                while ((n = in.read(buf)) > 0) { fos.write(buf,0,n); total += n; }
            }
            status.setText("已复制 " + ToolSys.fsize(total) + " → " + out.getName() + "\n正在调起系统安装器…");
            // install is called only after the output stream's try block has closed the file, so
            // the installer reads the complete copy.
            install(out);
        } catch (Exception e) { status.setText("处理失败：" + e); }
    }

    private void install(File apk) {
        // canRequestPackageInstalls exists only from API 26, so older versions skip the check and
        // go straight to the installer.
        if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
            status.setText("系统还没允许本应用安装应用，点下面「去开启安装未知应用」授权后再试一次");
            requestInstallPermission();
            return;
        }
        // ApkProvider 把 cacheDir/apk 下的文件暴露为
        // content://com.quararo.toolbox.apk/<filename>, the name encoded as one path segment so
        // '#' or '%' in it stays part of the name
        Uri u = Uri.parse("content://" + ApkProvider.AUTHORITY + "/" + Uri.encode(apk.getName()));
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(u, "application/vnd.android.package-archive");
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the URI through
        // ApkProvider.openFile.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The status message is replaced only if startActivity did not throw.
        try { startActivity(it); status.setText("已交给系统安装器。如果弹出「解析错误」，说明文件本身不完整，重新下载一次即可。"); }
        catch (Exception e) { status.setText("调起安装器失败：" + e); }
    }

    private void requestInstallPermission() {
        if (Build.VERSION.SDK_INT >= 26) {
            // The "package:" URI opens the unknown-sources page for this app directly. On versions
            // below 26 this method does nothing.
            try { startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()))); }
            catch (Exception e) { Ui.toast(this, "请到系统设置里手动开启"); }
        }
    }

    /**
     * Prefers the provider's DISPLAY_NAME column. If the query fails, returns no row or lacks the
     * column, it falls back to the URI's last path segment and then to "app.apk".
     */
    private String queryName(Uri uri) {
        String result = null;
        try (Cursor c = getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int idx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (idx >= 0) result = c.getString(idx);
            }
        } catch (Exception ignored) {}
        if (result == null) result = uri.getLastPathSegment();
        return result != null ? result : "app.apk";
    }
}
