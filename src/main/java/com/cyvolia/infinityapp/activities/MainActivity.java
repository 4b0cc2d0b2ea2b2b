/*
 * Hosts the app's one fragment container behind a header bar and a navigation drawer, and on start
 * picks a home screen, a sign-in or continue-challenges screen, or a meditation player opened from
 * launch extras. Login state comes from the default SharedPreferences: refreshMenu rereads "token"
 * on create and on every resume, shows or hides the member rows, and when signed in makes sure a
 * first vault exists in the local database. AppUtils.currentScreen is shared state that decides
 * whether the header's left button and the back key toggle the drawer or pop a blog-details entry.
 * Logout clears the stored session, recreates the activity and sends a "logout" request whose
 * success callback opens LoginActivity. While the activity is resumed, local broadcasts for two
 * notification actions are shown as dialogs.
 */
package com.cyvolia.infinityapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvolia.infinityapp.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.StarMagicDbHelper;
import app.ui.fragments.ContinueChallengesFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.SignInFragment;
import app.listeners.AccountClickListener;
import app.listeners.BlogClickListener;
import app.listeners.CancelDialogListener;
import app.listeners.DetailsClickListener;
import app.listeners.DrawerCloseClickListener;
import app.listeners.DrawerCloseOnlyClickListener;
import app.listeners.DrawerNavClickListener;
import app.listeners.DrawerSelectClickListener;
import app.listeners.DrawerToggleClickListener;
import app.listeners.HomeDialogListener;
import app.listeners.InteractivesClickListener;
import app.listeners.LoginNavClickListener;
import app.listeners.LogoutClickListener;
import app.listeners.MenuToggleClickListener;
import app.listeners.ModuleClickListener;
import app.listeners.PlayListClickListener;
import app.listeners.ProgramClickListener;
import app.listeners.RateAppClickListener;
import app.listeners.RegisterNavClickListener;
import app.listeners.SectionClickListener;
import app.listeners.ShareClickListener;
import app.listeners.SpiritFoodsClickListener;
import app.listeners.SubscriptionClickListener;
import app.listeners.TermsClickListener;
import app.listeners.AboutClickListener;
import app.listeners.DrawerNoopClickListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;

public class MainActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Used as the tag of the HomeFragment that onCreate places for a signed-in user.
     */
    public static final String logTag = MainActivity.class.getSimpleName();

    /**
     * These header and drawer views are static, so they point at the views of the most recently
     * created instance; recreate() during logout replaces them with the new instance's views.
     */
    public static DrawerLayout drawerLayout;
    public static RelativeLayout headerView, leftMenuLayout, homeLayout;
    public static TextView headerText, addButton;
    public static LinearLayout mainHeader;
    public static ImageView leftImage, signInImage;

    public RelativeLayout infinityMembersLayout;
    /**
     * Set in onCreate to the latest instance and not cleared anywhere in this class.
     */
    public static MainActivity instance;


    public LinearLayout homeMenu, myAccountMenu, myVaultMenu,
            myPlayListMenu, challengesMenu, wisdomMenu, membershipMenu,
            infinityMembersSubMenu, inspireSubMenu,
            lightLanguageSubMenu, exclusiveDocumentsSubMenu,
            planetaryGuardiansSubMenu, nutritionBlogSubMenu, interactiveSubMenu,
            interactiveMenu, blogsMenu, spiritFoodsMenu, contactUsMenu,
            tellFriendMenu, rateAppMenu, aboutMenu, termsMenu, getStartMenu,
            loginMenu, logoutMenu, signupMenu;

    public ImageView infinityMembersImage;
    /**
     * Both mirror preference entries and are read again in onResume; an empty token means signed
     * out everywhere in this class.
     */
    public String token, subscriptionStatus;
    /**
     * Built once in onCreate as a non-cancelable, indeterminate dialog; the API callbacks and
     * onPause dismiss it if it is showing.
     */
    public ProgressDialog progressDialog;
    public SharedPreferences preferences;
    public TextView userNameText, appVersionText;

    /** Shows a push message that MyFirebaseMessagingService broadcasts while the app is in front. */
    public final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra gives null for any extra the broadcast lacks, and that null goes to
            // the dialog as is.
            new AppUtils.NotificationDialog(MainActivity.this, intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("notification_type")).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = this;
        // setCancelable(false) means back does not close it; only the dismiss calls elsewhere in
        // this class do.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.color_header));
        printHashKey();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The "" defaults make a missing preference entry behave the same as a signed-out user
        // with no subscription status.
        this.subscriptionStatus = preferences.getString("subscription_status", "");
        this.token = this.preferences.getString("token", "");

        Intent intent = getIntent();
        // Each extra is null when the activity was started without it; only a non-empty strId
        // leads to the player being opened below.
        String strMeditation_description = intent.getStringExtra("meditation_description");
        String strId = intent.getStringExtra("strId");
        String strPoster_image = intent.getStringExtra("strPoster_image");
        String strAudio_file = intent.getStringExtra("strAudio_file");
        String strAudio_offLine_file = intent.getStringExtra("strAudio_offLine_file");
        String strMaditationName = intent.getStringExtra("strMaditationName");
        String previous_meditation_id = intent.getStringExtra("previous_meditation_id");
        String next_meditation_id = intent.getStringExtra("next_meditation_id");
        String Offline = intent.getStringExtra("Offline");
        String screen = intent.getStringExtra("screen");
        String blogId = intent.getStringExtra("blogId");
        String blockSlug = intent.getStringExtra("blockSlug");
        String ll_challenges = intent.getStringExtra("ll_challenges");
        String position = intent.getStringExtra("position");
        String isVault = intent.getStringExtra("isVault");
        String VaultPosition = intent.getStringExtra("VaultPosition");


        AppUtils.initialize(this);

        headerView = findViewById(R.id.relativeHeaderView);
        leftMenuLayout = findViewById(R.id.relativeLeft);
        homeLayout = findViewById(R.id.relativeHome);
        addButton = findViewById(R.id.addButton);
        leftImage = findViewById(R.id.imgLeft);
        headerText = findViewById(R.id.textviewHeaderText);
        signInImage = findViewById(R.id.imgSignIn);
        mainHeader = findViewById(R.id.llMainHeader);
        drawerLayout = findViewById(R.id.drawer_layout);
        appVersionText = findViewById(R.id.textAppInstalledVersion);



        StringBuilder stringBuilder = new StringBuilder("");
        // With a versionName of 2.3 the label reads "Installed version 2.3-stable "; if the
        // package lookup fails getAppVersion gives "" and the label reads "Installed version
        // -stable ".
        stringBuilder.append("Installed version " + getAppVersion() + "-stable ");
        appVersionText.setText(stringBuilder.toString());

        ImageView profileImage = findViewById(R.id.ivProfile);
        userNameText = findViewById(R.id.tvUserName);
        homeMenu = findViewById(R.id.linearHome);
        myAccountMenu = findViewById(R.id.linearMyAccount);
        myVaultMenu = findViewById(R.id.linearMyVault);
        myPlayListMenu = findViewById(R.id.linearMyPlayList);
        challengesMenu = findViewById(R.id.linearInfinityChallenges);
        wisdomMenu = findViewById(R.id.linearInfinityWisdom);
        // This row, spiritFoodsMenu, signupMenu and interactiveSubMenu are hidden here, and
        // refreshMenu never changes them, so their listeners below are attached to hidden views.
        membershipMenu = findViewById(R.id.linearMyMembership); membershipMenu.setVisibility(View.GONE);
        LinearLayout infinityMembersMenu = findViewById(R.id.linearInfinityMembers);
        infinityMembersLayout = findViewById(R.id.relativeInfinityMembers);
        infinityMembersSubMenu = findViewById(R.id.linearInfinityMembersSubMenus);
        infinityMembersImage = findViewById(R.id.imageInfinityMembers);
        inspireSubMenu = findViewById(R.id.linearSub_menu_Inspire);
        lightLanguageSubMenu = findViewById(R.id.linearSub_menu_Light_Language);
        exclusiveDocumentsSubMenu = findViewById(R.id.linearSub_menu_Exclusive_Documents);
        interactiveSubMenu = findViewById(R.id.linearSub_menu_Interactive);
        interactiveMenu = findViewById(R.id.linearInteractive);
        interactiveSubMenu.setVisibility(View.GONE);
        planetaryGuardiansSubMenu = findViewById(R.id.linearSub_menu_Planetary_Guardians);
        nutritionBlogSubMenu = findViewById(R.id.linearSub_menu_Nutrition_Blog);
        LinearLayout freeMenu = findViewById(R.id.linearFree);
        RelativeLayout freeLayout = findViewById(R.id.relativeFree);
        LinearLayout freeSubMenu = findViewById(R.id.linearFreeSubMenus);
        ImageView freeImage = findViewById(R.id.imageFree);
        LinearLayout blogSubMenu = findViewById(R.id.linearSub_menu_Blog);
        LinearLayout spiritFoodsSubMenu = findViewById(R.id.linearSub_menu_Spirit_Foods);
        blogsMenu = findViewById(R.id.linearBlogs);
        spiritFoodsMenu = findViewById(R.id.linearSpiritFoods); spiritFoodsMenu.setVisibility(View.GONE);
        contactUsMenu = findViewById(R.id.linearContactUs);
        tellFriendMenu = findViewById(R.id.linearTell_a_Friend);
        rateAppMenu = findViewById(R.id.linearRateTheApp);
        aboutMenu = findViewById(R.id.linearAboutStarMagic);
        termsMenu = findViewById(R.id.linearTermsAndConditions);
        getStartMenu = findViewById(R.id.linearGetStart);
        logoutMenu = findViewById(R.id.linearLogout);
        loginMenu = findViewById(R.id.linearLogin);
        signupMenu = findViewById(R.id.linearSignup); signupMenu.setVisibility(View.GONE);

        // Must run after preferences is set and every menu view it touches has been found, or its
        // setVisibility calls would hit null fields; while the activity is still being created it
        // also places the signed-out fragment.
        refreshMenu();

        // Each drawer row gets a listener built with this activity; rows hidden by refreshMenu
        // keep their listeners and respond again once shown.
        homeMenu.setOnClickListener(new SectionClickListener(this));

        myAccountMenu.setOnClickListener(new ModuleClickListener(this));
        myVaultMenu.setOnClickListener(new ProgramClickListener(this));
        myPlayListMenu.setOnClickListener(new PlayListClickListener(this));
        challengesMenu.setOnClickListener(new AccountClickListener(this));
        wisdomMenu.setOnClickListener(new SubscriptionClickListener(this));
        infinityMembersLayout.setOnClickListener(new MenuToggleClickListener(this));
        inspireSubMenu.setOnClickListener(new DrawerCloseClickListener(this));

        interactiveMenu.setOnClickListener(new InteractivesClickListener(this));
        lightLanguageSubMenu.setOnClickListener(new DrawerToggleClickListener(this));
        exclusiveDocumentsSubMenu.setOnClickListener(new DrawerCloseOnlyClickListener(this));
        planetaryGuardiansSubMenu.setOnClickListener(new DrawerNavClickListener(this));
        nutritionBlogSubMenu.setOnClickListener(new DrawerSelectClickListener(this));
        blogsMenu.setOnClickListener(new BlogClickListener(this));
        spiritFoodsMenu.setOnClickListener(new SpiritFoodsClickListener(this));
        contactUsMenu.setOnClickListener(new DetailsClickListener(this));
        rateAppMenu.setOnClickListener(new RateAppClickListener(this));
        aboutMenu.setOnClickListener(new AboutClickListener(this));
        termsMenu.setOnClickListener(new TermsClickListener(this));
        tellFriendMenu.setOnClickListener(new ShareClickListener(this));
        getStartMenu.setOnClickListener(new DrawerNoopClickListener(this));
        loginMenu.setOnClickListener(new LoginNavClickListener(this));
        signupMenu.setOnClickListener(new RegisterNavClickListener(this));
        logoutMenu.setOnClickListener(new LogoutClickListener(this));

        AppUtils.setupDrawer(this);

        leftMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard first so it does not stay over the drawer or the screen
                // shown after the pop.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(leftMenuLayout.getWindowToken(), 0);

                // Only two values of currentScreen are handled; for any other value the tap does
                // nothing.
                if(AppUtils.currentScreen.equalsIgnoreCase("")) {
                    // A missing start drawer counts as closed.
                    if(drawerLayout.isDrawerOpen(GravityCompat.START))
                        drawerLayout.closeDrawer(GravityCompat.START);
                    else {
                        drawerLayout.openDrawer(GravityCompat.START);
                    }
                }

                else if(AppUtils.currentScreen.equalsIgnoreCase("blog_details")) {

                    // Leaving blog details pops one back-stack entry, restores the menu icon and
                    // resets currentScreen, so the next tap toggles the drawer again.
                    getSupportFragmentManager().popBackStack();

                    leftImage.setBackground(getResources().getDrawable(R.drawable.icon_menu));

                    AppUtils.currentScreen = "";
                }



            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The home button hides itself and the sign-in image and disables the header
                // before the back stack is cleared.
                homeLayout.setVisibility(View.GONE);
                signInImage.setVisibility(View.GONE);
                mainHeader.setEnabled(false);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(homeLayout.getWindowToken(), 0);

                // showHomeFragment queues the back-stack pops and a HomeFragment replace; the
                // replace committed just below is queued after them, so its fragment is the one
                // left in the container.
                showHomeFragment();
                AppUtils.currentScreen = "";

                leftImage.setBackground(getResources().getDrawable(R.drawable.icon_menu));
                headerText.setText("");

                HomeFragment homeFragment = new HomeFragment();

                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, homeFragment);
                fragmentTransaction.commit();



            }
        });


        // A signed-in user starts on HomeFragment; a signed-out user has already had the sign-in
        // or continue-challenges fragment placed by refreshMenu, so one of the two paths runs per
        // creation.
        if(!token.equalsIgnoreCase("")) {
            HomeFragment homeFragment = new HomeFragment();

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, new HomeFragment(), logTag);
            fragmentTransaction.commit();

        }


        if(AppUtils.isNotEmpty(strId)){

            // The player is opened when the launch intent carries a meditation id, on top of
            // whatever fragment was placed above.
            MeditationPlayerFragment fragment = new MeditationPlayerFragment("");
            Bundle bundle = new Bundle();
            // blogId is stored under both "blogNotificationId" and "blogId", and strId goes in as
            // "strNotificationId", so the player reads the same values under those keys.
            bundle.putString("blogNotificationId", blogId);
            bundle.putString("screen", screen);
            bundle.putString("blogId", blogId);
            bundle.putString("blockSlug", blockSlug);
            bundle.putString("strNotificationId", strId);
            bundle.putString("strPoster_image", strPoster_image);
            bundle.putString("strAudio_file", strAudio_file);
            bundle.putString("strAudio_offLine_file", strAudio_offLine_file);
            bundle.putString("strAdded_to_playlist", "");
            bundle.putString("strMaditationName", strMaditationName);
            bundle.putString("previous_meditation_id", previous_meditation_id);
            bundle.putString("next_meditation_id", next_meditation_id);
            bundle.putString("ll_challenges", ll_challenges);
            bundle.putString("position", position);
            bundle.putString("isVault", isVault);
            // Concatenation turns a missing extra into the text "null" rather than a null entry;
            // the same holds for meditation_description below.
            bundle.putString("VaultPosition","" + VaultPosition);
            bundle.putString("vault_id", intent.getStringExtra("vault_id"));
            bundle.putString("meditation_description","" + strMeditation_description);
            fragment.setArguments(bundle);

            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            // add rather than replace keeps the fragment beneath; with the entry on the back
            // stack, back with the drawer closed pops the player and shows that fragment again.
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

            // The home button becomes visible so the user can also leave the player by clearing
            // the whole back stack.
            homeLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        }

        // for notification
        String notificationType = intent.getStringExtra("notification_type");
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        if (AppUtils.isNotEmpty(notificationType)) {
            // A notification launch shows its message as a dialog that back or a touch outside can
            // dismiss, on top of whichever screen was chosen above.
            AppUtils.NotificationDialog dialog = new AppUtils.NotificationDialog(this, title, message, notificationType);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }


    }

    /**
     * Static so callers can pass any MainActivity; setCancelable(false) means only the Close or
     * Update button ends the dialog.
     */
    public static void showUpgradeDialog(MainActivity activity) {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("This section is accessible only to Lumen Circle Members. Please upgrade your Membership Plan now.")
                .setCancelable(false)
                .setPositiveButton("Close", new CancelDialogListener(activity))
                .setNegativeButton("Update", new HomeDialogListener(activity));
        alert.create().show();
    }



    /**
     * Clears the back stack and replaces the container with a new HomeFragment; any exception is
     * printed and swallowed, so the caller sees no failure.
     */
    public final void showHomeFragment() {

        try
        {

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The bound is read again on every pass. An empty back stack gives zero passes.
            for(int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                // popBackStack only queues a pop, so the count does not fall while the loop runs:
                // with three entries the loop queues three pops, all executed before the replace
                // below.
                fragmentManager.popBackStack();
            }

            HomeFragment homeFragment = new HomeFragment();

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, homeFragment);
            fragmentTransaction.commit();



        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    // Hashes the app's signing certificates; the result is not used further
    private void printHashKey() {

        try {

            // GET_SIGNATURES returns the signing certificates; each one is hashed on its own.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Under the standard Java providers "SHA" selects SHA-1; Base64.DEFAULT ends the
                // encoded text with a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        }
        catch (NoSuchAlgorithmException e) {
        }
        catch (Exception e) {
        }

    }

    /**
     * Syncs the drawer with the stored token: signed out hides the member rows and shows Login,
     * signed in does the reverse and seeds the vault table. Called from onCreate and from every
     * onResume.
     */
    public final void refreshMenu() {

        this.token = preferences.getString("token", "");
        if (this.token.equalsIgnoreCase("")) {
            myAccountMenu.setVisibility(View.GONE);
            myVaultMenu.setVisibility(View.GONE);
            interactiveMenu.setVisibility(View.GONE);
            myPlayListMenu.setVisibility(View.GONE);
            challengesMenu.setVisibility(View.GONE);
            wisdomMenu.setVisibility(View.GONE);
            loginMenu.setVisibility(View.VISIBLE);
            logoutMenu.setVisibility(View.GONE);
            // The "isSignInChallenges" flag picks which fragment replaces the container. Both
            // fragments get the same three arguments. This happens while the activity is created
            // (first start, or recreated by a logout); a resume keeps the screen the user has open.
            boolean creating = !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
            if (creating && !preferences.getBoolean("isSignInChallenges", false)) {
                SignInFragment signInFragment= new SignInFragment("712", "7 DAY CHALLENGE", "Members Sign In");
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, signInFragment);
                fragmentTransaction.commit();
            } else if (creating) {
                ContinueChallengesFragment continueChallengesFragment = new ContinueChallengesFragment("712", "7 DAY CHALLENGE", "Members Sign In");
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, continueChallengesFragment);
                fragmentTransaction.commit();

            }


            // The header is enabled only while signed out and disabled once signed in.
            mainHeader.setEnabled(true);
            signInImage.setVisibility(View.GONE);


        } else {
            myAccountMenu.setVisibility(View.VISIBLE);
            myVaultMenu.setVisibility(View.VISIBLE);
            interactiveMenu.setVisibility(View.VISIBLE);
            myPlayListMenu.setVisibility(View.VISIBLE);
            challengesMenu.setVisibility(View.VISIBLE);
            wisdomMenu.setVisibility(View.VISIBLE);
            loginMenu.setVisibility(View.GONE);
            logoutMenu.setVisibility(View.VISIBLE);
            signInImage.setVisibility(View.GONE);


            mainHeader.setEnabled(false);

            // When signed in and the vault table is empty, a first vault named "Vault 1" is
            // inserted; this check runs on each resume, but inserts only while the table is empty.
            StarMagicDbHelper dbHelper = new StarMagicDbHelper(this);
            if (dbHelper.getAllVaults().isEmpty()) {
                try{
                    dbHelper.insertVault("Vault 1");
                } catch(SQLiteException e){
                    // A SQLiteException from the insert is reported as a short toast and does not
                    // stop the menu refresh.
                    Toast.makeText(MainActivity.this, "Such the vault has already exist!", Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Dismisses the wait dialog whether or not it belongs to this request; exceptions from dismiss
     * are swallowed.
     */
    @Override
    public void onApiFailure(String tag, String errorCode, String errorMessage) {

        try
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.getLocalizedMessage();
        }

        if (tag.equalsIgnoreCase("logout")) {

        }
    }

    /**
     * Clears the session locally, rebuilds the screen as signed out, and only then asks the server
     * to end the session with the old token.
     */
    public void logout() {

        // Strips the seven-character "Bearer " prefix, so "Bearer abc" becomes "abc" before it is
        // sent.
        if (this.token.contains("Bearer "))
            this.token = this.token.substring(7);

        // The local copy keeps the old token for the request below after the field has been
        // emptied.
        String token = this.token;
        this.token = "";

        myAccountMenu.setVisibility(View.GONE);
        myVaultMenu.setVisibility(View.GONE);
        interactiveMenu.setVisibility(View.GONE);
        myPlayListMenu.setVisibility(View.GONE);
        loginMenu.setVisibility(View.VISIBLE);
        logoutMenu.setVisibility(View.GONE);
        // Every session entry is blanked before recreate(), so the new instance's refreshMenu
        // reads an empty token and shows the signed-out menu and sign-in fragment.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", "");
        editor.putString("user_id", "");
        editor.putString("user_email", "");
        editor.putString("user_password", "");
        editor.putString("user_nicename", "");
        editor.putString("user_display_name", "");
        editor.putString("token_expires", "");
        editor.putBoolean("clicked", false);
        editor.putBoolean("LoginClicked", false).apply();
        editor.commit();

        // The activity is recreated before the request is sent. The response still comes back to
        // this listener, and on success it opens LoginActivity in a new task, which ends both.
        MainActivity.this.recreate();

        // The "logout" tag routes the reply to the matching branches of onApiSuccess and
        // onApiFailure on this object.
        ApiClient.enqueue(ApiClient.getService().logout(token),
                "logout", this);
    }

    /**
     * Reads versionName from the package manager; when the package cannot be found the stack trace
     * is printed and "" is returned.
     */
    private String getAppVersion() {

        String versionName = "";
        try {

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Dismisses the wait dialog first, then acts on the request tag; only "logout" has a branch
     * here.
     */
    @Override
    public void onApiSuccess(String tag, JSONObject response) {

        try
        {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {
            ex.getLocalizedMessage();
        }

        if (tag.equalsIgnoreCase("logout")) {

            // After logout, the login screen replaces this activity and the one recreate() made
            // in its place (a new task), so back does not return to either.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
        }
    }


    /**
     * Mirrors the header's left button: with no special screen, back closes an open drawer and
     * otherwise does the default back action; in blog details it pops one entry; any other value
     * of currentScreen leaves back doing nothing.
     */
    @Override
    public void onBackPressed() {

        if(AppUtils.currentScreen.equalsIgnoreCase("")) {
            boolean drawer = drawerLayout.isDrawerOpen(GravityCompat.START);
            if (drawer) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
        else if(AppUtils.currentScreen.equalsIgnoreCase("blog_details")) {
            getSupportFragmentManager().popBackStack();

            leftImage.setBackground(getResources().getDrawable(R.drawable.icon_menu));

            AppUtils.currentScreen = "";
        }

    }



    /**
     * Pairs with onResume: the push receiver is unregistered here, so broadcast notifications show
     * as dialogs only while the activity is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.onActivityPaused(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        try

        {

            // A wait dialog still showing is dismissed on every pause, and any exception from the
            // dismiss is swallowed.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
        catch (Exception ex)
        {

            ex.getLocalizedMessage();
        }
    }

    /**
     * Rereads the session on every return to the screen, so a login or logout done in another
     * activity shows up in the menu and user name.
     */
    @Override
    public void onResume() {
        super.onResume();
        try
        {

            // A fresh SharedPreferences handle replaces the one from onCreate before token and
            // subscriptionStatus are read.
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            boolean isLogin = preferences.getBoolean("LoginClicked", false);
            String user_id = preferences.getString("user_id", "");
            token = preferences.getString("token", "");
            subscriptionStatus = preferences.getString("subscription_status", "");
            String username = preferences.getString("user_display_name", "");
            // The user name label keeps its previous text when the stored display name is empty.
            if(AppUtils.isNotEmpty(username))
                userNameText.setText(username);
            // Runs after the token is read, so the drawer matches the stored login state; since
            // the activity is already created, the fragment in view is not replaced.
            refreshMenu();
            AppUtils.onActivityResumed(this);
            // The receiver listens for both notification actions; it is registered last, inside
            // the try, so an earlier exception leaves it unregistered until the next resume.
            IntentFilter pushFilter = new IntentFilter("ADMIN_ALERT_NOTIFICATION");
            pushFilter.addAction("OTHER_NOTIFICATION");
            LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);
        }
        catch (Exception ex)
        {

            ex.toString();
        }
    }



}
