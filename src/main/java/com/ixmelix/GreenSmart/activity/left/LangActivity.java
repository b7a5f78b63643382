/*
 * Lets the user pick one of five interface languages, each shown as a row with a check mark image.
 * The visible check mark is the only selection state. onCreate shows the mark for the current
 * code, 1 to 5, from APP.app.getLang(), and each row click shows its own mark and hides the other
 * four. Save reads back which mark is visible, stores the matching code and restarts HomeActivity
 * in a fresh task.
 */
package com.ixmelix.GreenSmart.activity.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.BaseFragmentActivity;
import com.ixmelix.GreenSmart.activity.HomeActivity;

import java.util.Locale;

public class LangActivity extends BaseFragmentActivity implements OnClickListener {

	/**
	 * Public locale constant built with language "RU", country "ru" and an empty variant.
	 */
	public static final Locale Locale_Russia = new Locale("RU", "ru", "");

	/**
	 * One clickable row per language; each row's id selects its branch in onClick.
	 */
	RelativeLayout rl_cn;
	RelativeLayout rl_eng;
	RelativeLayout rl_tw;
	RelativeLayout rl_ru;
    RelativeLayout rl_de;
	
	/**
	 * Check marks; exactly one is made visible by onCreate or a row click.
	 */
	ImageView iv_cn;
	ImageView iv_eng;
	ImageView iv_tw;
	ImageView iv_ru;
	ImageView iv_de;
	
	@Override
	public void changeLang() {
	
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lang);
		rl_cn = (RelativeLayout) findViewById(R.id.rl_cn);
		rl_eng = (RelativeLayout) findViewById(R.id.rl_eng);
		rl_tw = (RelativeLayout) findViewById(R.id.rl_tw);
		rl_ru = (RelativeLayout) findViewById(R.id.rl_RU);
		rl_de = (RelativeLayout) findViewById(R.id.rl_de);
		
		iv_cn = (ImageView) findViewById(R.id.iv_cn);
		iv_eng = (ImageView) findViewById(R.id.iv_eng);
		iv_tw = (ImageView) findViewById(R.id.iv_tw);
		iv_ru = (ImageView) findViewById(R.id.iv_ru);
		iv_de = (ImageView) findViewById(R.id.iv_de);
		
		rl_cn.setOnClickListener(this);
		rl_eng.setOnClickListener(this);
		rl_tw.setOnClickListener(this);
		rl_ru.setOnClickListener(this);
		rl_de.setOnClickListener(this);


		// The title bar has a back image on the left and a Save label on the right; pressing Save
		// calls rightClick.
		initTitlebar(getString(R.string.Language).toString(), true, true, R.drawable.fanhui, -1, null, getString(R.string.Save).toString());
		
		
		// Codes map to rows: 1 cn, 2 eng, 3 tw, 4 ru, 5 de, the same codes rightClick stores. Any
		// other code leaves every mark at its layout default visibility.
		switch (APP.app.getLang()) {
		case 1:
			iv_cn.setVisibility(View.VISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.VISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case 3:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.VISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case 4:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.VISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case 5:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void rightClick() {

			// Checks the marks in a fixed order and stores the code of the first visible one. If
			// none is visible, the stored language stays as it was, but the home screen is still
			// restarted.
			if (iv_cn.getVisibility() == View.VISIBLE) {
				APP.app.setLang(1);
			}else if (iv_eng.getVisibility() == View.VISIBLE) {
				APP.app.setLang(2);
			}else if (iv_tw.getVisibility() == View.VISIBLE) {
				APP.app.setLang(3);
			}else if (iv_ru.getVisibility() == View.VISIBLE) {
				APP.app.setLang(4);
			}else  if (iv_de.getVisibility() == View.VISIBLE) {
				APP.app.setLang(5);
			}
			// The home screen is restarted before this activity finishes, so screens are recreated
			// after the new code is stored.
			freshView();
			finish();

	
	}

	@Override
	protected void leftClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// A row click only moves the mark; nothing is stored until Save.
		switch (v.getId()) {
		case R.id.rl_cn:
			iv_cn.setVisibility(View.VISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
        case R.id.rl_eng:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.VISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_tw:
			iv_tw.setVisibility(View.VISIBLE);
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_RU:
			iv_tw.setVisibility(View.INVISIBLE);
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.VISIBLE);
			iv_de.setVisibility(View.INVISIBLE);
			break;
		case R.id.rl_de:
			iv_cn.setVisibility(View.INVISIBLE);
			iv_eng.setVisibility(View.INVISIBLE);
			iv_tw.setVisibility(View.INVISIBLE);
			iv_ru.setVisibility(View.INVISIBLE);
			iv_de.setVisibility(View.VISIBLE);
			break;

		}	
	}

	/**
	 * NEW_TASK combined with CLEAR_TASK finishes every activity in the current task and starts
	 * HomeActivity as the new root.
	 */
	private void freshView() {
		Intent intent = new Intent(LangActivity.this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |

				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

}
