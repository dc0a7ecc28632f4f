package vp.mocca.app.gui.activities;

import android.content.Intent;
import android.os.Bundle;

import vp.mocca.app.R;
import vp.mocca.app.gui.fragments.SplashFragment;

/**
 * The launcher: shows SplashFragment while the first screen's data loads, then goes on to the
 * wizard or the main screen. Notifications and shortcuts start it with the extras LinkModule,
 * LinkNewsfeed, LinkFeedback and AdditionalData, the identity provider with a VIEW intent; these
 * are handed on to the next activity.
 */
public class SplashActivity extends BaseActivity implements SplashFragment.SplashFragmentListener {

    private static final String EXTRA_ADDITIONAL_DATA = "AdditionalData";
    private static final String EXTRA_WIZARD_PAGE_INDEX = "extra_wizard_page_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (savedInstanceState == null) {
            switchFragment(SplashFragment.class, true);
        }
    }

    @Override
    public void onShowWizard(int wizardPageIndex) {
        Intent intent = createForwardIntent(WizardActivity.class);
        intent.putExtra(EXTRA_WIZARD_PAGE_INDEX, wizardPageIndex);
        startActivity(intent);
        finish();
    }

    @Override
    public void onShowMain() {
        startActivity(createForwardIntent(MainActivity.class));
        finish();
    }

    /**
     * A new task with the next activity alone, carrying the extras and data this activity was
     * started with. The URI of a VIEW intent (e.g. an SSO redirect) travels as AdditionalData.
     */
    private Intent createForwardIntent(Class<?> activityClass) {
        Intent received = getIntent();
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (received.getExtras() != null) {
            intent.putExtras(received.getExtras());
        }
        if (received.getData() != null) {
            intent.setData(received.getData());
            if (!intent.hasExtra(EXTRA_ADDITIONAL_DATA)) {
                intent.putExtra(EXTRA_ADDITIONAL_DATA, received.getData().toString());
            }
        }
        return intent;
    }

    @Override
    int getFragmentContainerId() {
        return R.id.fragment_placeholder;
    }

    @Override
    protected void onFragmentAttached(Class fragmentClass) {
    }

    @Override
    protected void onBeforeFragmentAttached(Class fragmentClass) {
    }

    @Override
    protected void onFragmentAttachedByBackpress(Class fragmentClass) {
    }

    /**
     * The splash screen is not a page to go back to: back leaves the app.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
