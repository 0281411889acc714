/*
 * Shows one abstract as an HTML page. onCreate decodes the abstract from the intent's JSON extra
 * into session. setupWebView then asks buildContent for the markup and loads it into a web view
 * with JavaScript disabled. buildContent turns category, type, theme and sub-theme ids into labels
 * and co-author ids into people through the shared database helper, escapes each piece through
 * htmlText and fills the format strings below. The on-screen back button and the system back key
 * both close an open end drawer first, and leave the screen only when it is closed, setting the
 * back-navigation flag in App before they do.
 */
package com.drareren.eurogin2017.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drareren.eurogin2017.App;
import com.drareren.eurogin2017.MainActivity;
import com.drareren.eurogin2017.R;
import com.drareren.eurogin2017.model.entity.AreaNames;
import com.drareren.eurogin2017.model.entity.Option;
import com.drareren.eurogin2017.model.entity.Person;
import com.drareren.eurogin2017.model.entity.Abstract;
import com.drareren.eurogin2017.database.EventDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
* Displays the details of a single abstract as HTML in a web view.
*/
public class AbstractActivity extends MainActivity {

	/* Log cat tag */
	private static final String TAG = "AbstractActivity";
	private boolean loading = true;
	private EventDatabaseHelper database;
	private Abstract session;
	/**
	 * Each format wraps one %s in a heading or paragraph with the same font; callers pass text
	 * already escaped by htmlText, so a title such as "A & B" shows as text.
	 */
	private final String titleFormat = "<H1><FONT FACE=\"Arial, Sans-Serif\">%s</FONT></H1>";
	private final String subtitleFormat = "<H2><FONT FACE=\"Arial, Sans-Serif\">%s</FONT></H2>";
	private final String sectionFormat = "<H3><FONT FACE=\"Arial, Sans-Serif\">%s</FONT></H3>";
	private final String minorFormat = "<H4><FONT FACE=\"Arial, Sans-Serif\">%s</FONT></H4>";
	/**
	 * %1s and %2s are minimum widths, not argument indexes, so the label and the value are taken
	 * in order: label "Objectifs" and value "Evaluer" give an H2 heading followed by the plain
	 * value.
	 */
	private final String labelValueFormat = "<H2><FONT FACE=\"Arial, Sans-Serif\">%1s</FONT></H2><FONT FACE=\"Arial, Sans-Serif\">%2s</FONT>";
	private final String paragraphFormat = "<p><FONT FACE=\"Arial, Sans-Serif\">%s</FONT></p>";
	/**
	 * Used only when at least one co-author has an email; %s receives the joined list, already
	 * escaped.
	 */
	private final String correspondingFormat = "<p><FONT FACE=\"Arial, Sans-Serif\">*Auteur(s) correspondant(s)."
			+ "Adresse email: %s</FONT></p>";

	/* Methods */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Load layout */
		setContentView(R.layout.activity_abstract);
		this.loading = false;
		database = App.getDataStore();

		// Without this extra, session stays null and buildContent returns an empty page.
		if (getIntent().hasExtra("AbstractId")) {
			final String jsonData = getIntent().getStringExtra("AbstractId");
			final Gson gson = new Gson();
			// The extra named "AbstractId" carries a whole Abstract serialized as JSON, not an id.
			session = gson.fromJson(jsonData, Abstract.class);
		}

		final Gson gson = new GsonBuilder().setPrettyPrinting().create();
		// Logs the decoded abstract as pretty-printed JSON, which is just "null" when no extra was
		// passed.
		Log.i(TAG, "mAbstract: " + gson.toJson(session));
		
		/** Setup Action Bar */
		this.setupActionBar(1, this.getString(R.string.abstract_label_detail));

		/** Initalize Views*/
		this.initViews();
		/** Build content */
		setupWebView();

		// Attached after initViews and setupWebView; it repeats the onBackPressed logic so the
		// on-screen button and the system key behave alike.
		this.backButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(Gravity.END)) {
					drawerLayout.closeDrawer(Gravity.END);
				} else {
					App.setBackNavigation(true);
					finish();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END);
		} else {
			App.setBackNavigation(true);
			super.onBackPressed();
		}
	}

	private void setupWebView() {

		/* Get views */
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_abstract);
		final WebView webView = (WebView) findViewById(R.id.webview_abstract);
		// Scripts are off; the page is only the static markup built by buildContent.
		webView.getSettings().setJavaScriptEnabled(false);
		// The progress bar is shown each time the page requests a resource and hidden when the
		// page finishes loading.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		/* Load html */
		webView.loadData(buildContent(), "text/html; charset=utf-8", "UTF-8");
	}

	/**
	 * Builds the page from top to bottom: title, category, type, theme, sub-themes, number,
	 * authors, corresponding emails, then up to ten area sections. Returns an empty string when no
	 * abstract was passed.
	 */
	private String buildContent() {
		String content = "";

		if (session != null) {
			final String title = String.format(titleFormat, htmlText(session.getTitle()));

			// AreaNames supplies the section labels shared by all abstracts; each getAreaNameN
			// must be non-null, because isEmpty is called on it.
			final AreaNames areaNames = App.getAbstractMeta();

			final Option category = database.getAbstractInfoByIdAndType(
					session.getCategory(), "Category");
			// A failed lookup still emits an empty H2 instead of skipping the heading, unlike
			// sub-themes below.
			final String catDescription = String.format(subtitleFormat, (category != null ? htmlText(category.getLabel()) : ""));
			final Option type = database.getAbstractInfoByIdAndType(
					session.getType(), "Type");
			final String typeDescription = String.format(subtitleFormat, (type != null ? htmlText(type.getLabel()) : ""));
			final Option theme = database.getAbstractInfoByIdAndType(
					session.getTheme(), "Theme");
			final String themeDescription = String.format(subtitleFormat, (theme != null ? htmlText(theme.getLabel()) : ""));
			final List<String> subThemeList = database.getAbstractInfoLabelsByIds(
					session.getSubThemes(), "SubTheme");
			// Sub-theme labels are joined before escaping, so ["HPV", "Screening"] becomes "HPV,
			// Screening"; an empty list leaves the heading out entirely.
			final String subDescription = TextUtils.join(", ", subThemeList);
			final String subThemes = !subDescription.isEmpty() ?
					String.format(subtitleFormat, htmlText(subDescription)) :
					"";
			// The abstract number is rendered as a second H1 below the subtitles.
			final String number=String.format(titleFormat,htmlText(String.valueOf(session.getNumber())));
			List<Person> coAuthors = database.getCoAuthorsByIds(session.getCoAuthors());
			List<String> coAuthorList = new ArrayList<>();
			List<String> correspondingAuthors = new ArrayList<>();

			for (Person coAuthor : coAuthors) {
				String firstInitial = String.format(Locale.ENGLISH, "%1s. %2s",
						coAuthor.getFirstname().charAt(0),
						coAuthor.getLastname());
				coAuthorList.add(htmlText(firstInitial));

				if(coAuthor.getEmail()!=null && !coAuthor.getEmail().isEmpty())
					correspondingAuthors.add(htmlText(coAuthor.getEmail() + " (" + firstInitial + ")"));

			}

			// Each name was escaped on its own, so joining with ", " adds no markup; with no
			// co-authors this is an empty H3.
			final String authors = String.format(sectionFormat, TextUtils.join(", ", coAuthorList));
			final String correspondingAuthor = TextUtils.join(", ", correspondingAuthors);
			final String details = correspondingAuthors.isEmpty() ?
					"" :
					String.format(correspondingFormat, correspondingAuthor);

			// An area section appears only when its configured name and the abstract's value are
			// both non-empty; a null or empty value, such as area1 "", adds nothing. Areas 2 to 10
			// follow the same rule.
			final String areaEntry1 = (!areaNames.getAreaName1().isEmpty())
					&& session.getArea1()!=null && !session.getArea1().isEmpty()?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName1()), htmlText(session.getArea1())) :
					"";

			final String areaEntry2 = (!areaNames.getAreaName2().isEmpty())
					&& session.getArea2()!=null && !session.getArea2().isEmpty()?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName2()), htmlText(session.getArea2())) :
					"";
			final String areaEntry3 = (!areaNames.getAreaName3().isEmpty())
					&& session.getArea3()!=null && !session.getArea3().isEmpty()?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName3()), htmlText(session.getArea3())) :
					"";
			final String areaEntry4 = (!areaNames.getAreaName4().isEmpty())
					&& session.getArea4()!=null && !session.getArea4().isEmpty()?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName4()), htmlText(session.getArea4())) :
					"";
			final String areaEntry5 = (!areaNames.getAreaName5().isEmpty())
					&& session.getArea5()!=null && !session.getArea5().isEmpty() ?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName5()), htmlText(session.getArea5())) :
					"";
			final String areaEntry6 = (!areaNames.getAreaName6().isEmpty())
					&& session.getArea6()!=null && !session.getArea6().isEmpty() ?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName6()), htmlText(session.getArea6())) :
					"";
			final String areaEntry7 = (!areaNames.getAreaName7().isEmpty())
					&& session.getArea7()!=null && !session.getArea7().isEmpty() ?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName7()), htmlText(session.getArea7())) :
					"";
			final String areaEntry8 = (!areaNames.getAreaName8().isEmpty())
					&& session.getArea8()!=null && !session.getArea8().isEmpty() ?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName8()), htmlText(session.getArea8())) :
					"";
			final String areaEntry9 = (!areaNames.getAreaName9().isEmpty())
					&& session.getArea9()!=null && !session.getArea9().isEmpty() ?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName9()), htmlText(session.getArea9())) :
					"";
			final String areaEntry10 = (!areaNames.getAreaName10().isEmpty())
					&& session.getArea10()!=null && !session.getArea10().isEmpty()?
					String.format(labelValueFormat, htmlText(areaNames.getAreaName10()), htmlText(session.getArea10())) :
					"";
			// The order of concatenation sets the order on the page; an empty piece adds nothing.
			content += title + catDescription + typeDescription + themeDescription +
					subThemes + number + authors + details + areaEntry1 + areaEntry2
					+ areaEntry3 + areaEntry4 + areaEntry5 + areaEntry6 + areaEntry7
					+ areaEntry8 + areaEntry9 + areaEntry10;
		}

		return content;
	}

	/**
	 * Escapes HTML special characters through TextUtils.htmlEncode, so "<b>" becomes "&lt;b&gt;";
	 * null passes through as null.
	 */
	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
}
