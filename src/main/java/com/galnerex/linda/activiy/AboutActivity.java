/*
 * Shows the installed version name on the about screen, below the standard top bar titled from
 * about_activity_title.
 */
package com.galnerex.linda.activiy;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galnerex.linda.BaseActivity;
import com.galnerex.linda.R;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private TextView verson;
    private PackageManager packageManager;


    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void findViewById() {
        verson = (TextView)findViewById(R.id.verson);
        // This runs inside BaseActivity's startup hooks, so the text is set before the screen
        // shows; versionName 1.2 reads 临大 v1.2.
        verson.setText("临大 v" + getAppVersion());
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
    /**
     * 获取当前版本
     *
     * @return
     */
    private String getAppVersion() {
        String versionName = null;
        packageManager = this.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packinfo = null;
        try {
            // Flag 0 asks for no extra package data, because only versionName is read.
            packinfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not found falls back to this text instead of leaving null.
            versionName = "版本号未知";
        }
        return versionName;
    }

    @Override
    protected int isLoadTopBar() {
        return R.string.about_activity_title;
    }
}
