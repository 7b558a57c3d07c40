package com.fenleza.incrediblemath;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */

public class AboutFragment extends Fragment {

    public AboutFragment()
    {
        // Required empty public constructor
    }

    private void openDeveloperPage()
    {
        //Developer page URL
        try  //Open developer page in Google Play
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=DEVELOPER_ID"))); //Open Google Play
        }
        catch (ActivityNotFoundException e) //Open developer page in default web browser
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
            }
            catch (ActivityNotFoundException ignored) {} //There is no web browser either, just ignore instead of crashing
        }
    }

    /**
     * Same store-app-then-web fallback as openDeveloperPage.
     */
    private void openMazeFunPage()
    {
        try  //Open MazeFun page in Google Play
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.MazeFun"))); //Open Google Play
        }
        catch (ActivityNotFoundException e) //Open MazeFun page in default web browser
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.MazeFun")));
            }
            catch (ActivityNotFoundException ignored) {} //There is no web browser either, just ignore instead of crashing
        }
    }

    private void openCompanySite(View view)
    {
        //Launches link to the company website in default web browser
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/")));
        } catch (ActivityNotFoundException ignored) {} // With no browser, the click does nothing.
    }

    private void onDeveloperClick(View view)
    {
        openDeveloperPage();
    }

    private void onHelpCenterClick(View view)
    {
        Uri helpCenterUrl = Uri.parse("https://numbers.example/help-centre");
        // Compares the full locale string, so only exactly "pl_PL" matches. "pl" alone, or "pl_PL"
        // with a script suffix, does not.
        if (Locale.getDefault().toString().equals("pl_PL")) //Help centre page for users with Polish locale
        {
            helpCenterUrl = Uri.parse("https://numbers.example/help-centre");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, helpCenterUrl); //Redirects user to help page in default browser
        // With no browser installed, the click does nothing.
        try
        {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ignored) {} //There is no web browser, just ignore instead of crashing
    }

    private void onMotorsportClick(View view)
    {
        openMotorsportPage();
    }

    private void onGo2GalaxyClick(View view)
    {
        openGo2GalaxyPage();
    }

    private void onMazeFunClick(View view)
    {
        openMazeFunPage();
    }

    /**
     * Pads the bottom by the system window inset so the last item clears the navigation bar. The
     * insets are returned unconsumed so other views still see them.
     */
    private static WindowInsets applyBottomInset(View view, WindowInsets insets)
    {
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    private void onMessengerClick(View view)
    {
        // The app scheme is tried first. If no app handles it, the web page opens instead.
        Uri uri = Uri.parse("fb-messenger://user/ExampleApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.me/ExampleApp")));
            } catch (ActivityNotFoundException noBrowser) {} // With no browser either, the click does nothing.
        }
    }

    private void onInstagramClick(View view)
    {
        Uri uri = Uri.parse("http://instagram.com/_u/exampleapp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricting the intent to the app's package makes startActivity throw when the app is
        // not installed, which falls through to the web profile.
        intent.setPackage("com.instagram.android");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored)
        {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/exampleapp")));
            } catch (ActivityNotFoundException noBrowser) {} // With no browser either, the click does nothing.
        }
    }

    private void onEmailClick(View view)
    {
        // If no mail app handles mailto, the click does nothing.
        final String url = "mailto:support@numbers.example";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {}
    }
    private void onWebsiteClick(View view)
    {
        Uri incrediblemathsUrl = Uri.parse("https://numbers.example");
        // Same exact-match rule as the help centre: only "pl_PL" gets the Polish site.
        if (Locale.getDefault().toString().equals("pl_PL")) //Users with Polish locale launched to Polish website
        {
            incrediblemathsUrl = Uri.parse("https://numbers-pl.example");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, incrediblemathsUrl); //Redirects user to Incredible Maths page in default browser
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {}
    }

    /**
     * Same store-app-then-web fallback as openDeveloperPage.
     */
    private void openGo2GalaxyPage()
    {
        try  //Open Go2Galaxy page in Google Play
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.Go2Galaxy"))); //Open Google Play
        }
        catch (ActivityNotFoundException e) //Open Go2Galaxy page in default web browser
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.Go2Galaxy")));
            }
            catch (ActivityNotFoundException ignored) {} //There is no web browser either, just ignore instead of crashing
        }
    }

    /**
     * Same store-app-then-web fallback as openDeveloperPage.
     */
    private void openMotorsportPage()
    {
        try  //Open Motorsport page in Google Play
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.Motorsport")));
        }
        catch (ActivityNotFoundException e) //Open Motorsport page in default web browser
        {
            try
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.Motorsport")));
            }
            catch (ActivityNotFoundException ignored) {} //There is no web browser either, just ignore instead of crashing
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The interface has no methods, so this only checks that the host declares it. Any other
        // host fails at attach time.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View aboutFragmentLayout = inflater.inflate(R.layout.fragment_about, container, false);

        //Find views
        Button developerButton = aboutFragmentLayout.findViewById(R.id.FenleZaButton);
        Button motorsportPlay = aboutFragmentLayout.findViewById(R.id.MarcMotorsportPlay);
        Button go2GalaxyPlay = aboutFragmentLayout.findViewById(R.id.Go2GalaxyPlay);
        Button mazeFunPlay = aboutFragmentLayout.findViewById(R.id.MazeFunPlay);
        Button messengerButton = aboutFragmentLayout.findViewById(R.id.messengerButton);
        Button instagramButton = aboutFragmentLayout.findViewById(R.id.instagramButton);
        Button emailButton = aboutFragmentLayout.findViewById(R.id.emailButton);
        Button helpCenterButton = aboutFragmentLayout.findViewById(R.id.helpCenterButton);
        Button websiteButton = aboutFragmentLayout.findViewById(R.id.websiteButton);
        TextView versionNumber = aboutFragmentLayout.findViewById(R.id.versionNumber);

        try
        {
            // Reads this app's own package info. On NameNotFoundException the version text keeps
            // its layout value.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // versionName and the int versionCode fill the two format arguments of
            // about_version_number.
            versionNumber.setText(getString(R.string.about_version_number,
                    packageInfo.versionName, packageInfo.versionCode));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        //Set onClickListeners
        ImageView aboutLogoImageView = aboutFragmentLayout.findViewById(R.id.aboutMarcLED);
        aboutLogoImageView.setOnClickListener((View view) -> openCompanySite((view)));

        developerButton.setOnClickListener((View view) -> onDeveloperClick((view)));
        motorsportPlay.setOnClickListener((View view) -> onMotorsportClick((view)));
        go2GalaxyPlay.setOnClickListener((View view) -> onGo2GalaxyClick((view)));
        mazeFunPlay.setOnClickListener((View view) -> onMazeFunClick((view)));

        LinearLayout linearLayout = aboutFragmentLayout.findViewById(R.id.aboutLinearLayout);
        // setOnApplyWindowInsetsListener exists only from API 20 (KITKAT_WATCH). Older devices get
        // no bottom padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            linearLayout.setOnApplyWindowInsetsListener((View view, WindowInsets insets) -> {return applyBottomInset(view, insets);});
        }

        messengerButton.setOnClickListener((View view) -> onMessengerClick(view));
        instagramButton.setOnClickListener((View view) -> onInstagramClick(view));
        emailButton.setOnClickListener((View view) -> onEmailClick(view));
        websiteButton.setOnClickListener((View view) -> onWebsiteClick(view));
        helpCenterButton.setOnClickListener((View view) -> onHelpCenterClick(view));

        return aboutFragmentLayout;
    }


    /**
     * Marker interface; hosts only need to declare it.
     */
    public interface OnFragmentInteractionListener {
    }

}
