/*
 * Article detail screen. onCreate takes the article, game flag, title and region code from the
 * intent, draws what the passed article already holds, then asks the server for the full article.
 * The reply arrives in ArchivesInfoCallback, which writes regionCode back here and calls
 * showArticle and showGame again, so both methods must cope with being run twice. Tapping the game
 * row opens GameInfoActivity with the stored game and the latest region code.
 */
package com.dallerio.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;

import com.dallerio.app.R;
import com.dallerio.app.api.PacketConfig;
import com.dallerio.app.common.StartGuard;
import com.dallerio.app.model.Article;
import com.dallerio.app.model.ArticleType;
import com.dallerio.app.model.GameInfo;
import com.dallerio.app.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文章详情: shows the article passed as "archivesinfokey" at once, then loads the full article
 * and, when "ArchivesInfoShowGamekey" is true, the game it belongs to.
 */
public class ArchivesInfoActivity extends BaseActivity implements View.OnClickListener {

	private Article article;
	private boolean showGame = false;
	/**
	 * Starts as "0" and is replaced by the intent extra, then by the region code the reply
	 * carries; it goes out with both the request and the game page.
	 */
	String regionCode = "0";
	GameInfo gameInfo;

	private TextView titleText;
	private TextView infoText;
	private WebView contentView;
	private View gameLayout;
	private ImageView gameIcon;
	private TextView gameName;
	View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_info);

		String topbarTitle = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			article = (Article) extras.getSerializable("archivesinfokey");
			showGame = extras.getBoolean("ArchivesInfoShowGamekey", false);
			topbarTitle = extras.getString("TopbarTitle");
			if (extras.getString("regioncode") != null) {
				regionCode = extras.getString("regioncode");
			}
		}

		initViews();
		// An explicit TopbarTitle wins; without one the title comes from the article type.
		if (StringUtils.isEmpty(topbarTitle) && article != null) {
			topbarTitle = typeName(ArticleType.fromId(article.getAtype()));
		}
		((TitleOneTextView) findViewById(R.id.title)).setTitle(topbarTitle);

		if (article != null) {
			showArticle(article);
			loadArticle();
		}
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.archives_info_title);
		infoText = (TextView) findViewById(R.id.archives_info_writer);
		contentView = (WebView) findViewById(R.id.archives_info_content);
		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		gameLayout = findViewById(R.id.archives_info_game_layout);
		gameIcon = (ImageView) findViewById(R.id.archives_info_game_icon);
		gameName = (TextView) findViewById(R.id.archives_info_game_name);
		progressView = findViewById(R.id.refresh_progress);
		gameLayout.setOnClickListener(this);
	}

	private static String typeName(ArticleType type) {
		switch (type) {
		case ACTIVITY:
			return "活动";
		case RAIDERS:
			return "攻略";
		case REVIEWS:
			return "评测";
		case HOT:
			return "热点";
		// Every type not listed above reads 新闻.
		default:
			return "新闻";
		}
	}

	private void loadArticle() {
		// The callback hides the progress view again on both success and failure.
		progressView.setVisibility(View.VISIBLE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("regioncode", regionCode);
		params.put("aid", Integer.toString(article.getAid()));
		params.put("atype", Integer.toString(article.getAtype()));
		// The handler is not stored; it reaches back into this activity through the reference
		// passed first.
		new ArchivesInfoCallback(this, this, PacketConfig.code110033, params);
	}

	final void showArticle(Article info) {
		titleText.setText(info.getTitle());
		// Writer "W" with a date yields "W  " plus the yyyy-MM-dd date; with no writer only the
		// date shows, and with neither the line is empty.
		StringBuilder writer = new StringBuilder();
		if (!StringUtils.isEmpty(info.getWriter())) {
			writer.append(info.getWriter()).append("  ");
		}
		if (info.getPubDate() != null) {
			writer.append(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(info.getPubDate()));
		}
		infoText.setText(writer.toString());
		// An article that points elsewhere shows that page; otherwise its own HTML content.
		if (!StringUtils.isEmpty(info.getRedirectUrl())) {
			contentView.loadUrl(info.getRedirectUrl());
		} else if (!StringUtils.isEmpty(info.getContent())) {
			// With neither a redirect URL nor content, the web view keeps whatever it showed
			// before.
			contentView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
		}
	}

	final void showGame(GameInfo game) {
		// The game is stored before the check, so it is kept even when the row is hidden.
		gameInfo = game;
		// The row shows only when the intent asked for it and the game has a positive app id.
		if (showGame && game != null && game.getAppId() > 0) {
			gameName.setText(game.getAppName());
			ImageLoader.getInstance().displayImage(game.getIcon(), gameIcon);
			gameLayout.setVisibility(View.VISIBLE);
		} else {
			gameLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every tap first passes StartGuard.startOnce(); when that returns false, the click is
		// dropped.
		if (!StartGuard.startOnce()) {
			return;
		}
		if (v.getId() == R.id.archives_info_game_layout && gameInfo != null) {
			Intent intent = new Intent(this, GameInfoActivity.class);
			intent.putExtra("gameinfokey", gameInfo);
			intent.putExtra("regioncode", regionCode);
			startActivity(intent);
		}
	}
}
