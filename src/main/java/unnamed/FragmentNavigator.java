/*
 * Static helpers that run fragment transactions on a caller's FragmentManager. They commit with
 * commitAllowingStateLoss, so a commit after state save does not throw but may be lost on restore.
 * Only showFragment maintains the shared FragmentStack and advances the counter that decides when
 * an interstitial ad is shown.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galrivik.zoom.Common.ZoomApplication;
import com.galrivik.zoom.R;
import com.galrivik.zoom.View.Category.CardBaseFragment;
import com.galrivik.zoom.model.AdsConfig;
import com.galrivik.zoom.model.AdsConfigResponse;
import com.galrivik.zoom.model.AppConfig;

public class FragmentNavigator {

    public static void addFragment(FragmentManager fm, int id, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(id, fragment).commitAllowingStateLoss();
    }

    /**
     * The new fragment is pushed before the size checks, so they count it. Any fragment trimmed
     * below is removed in its own transaction before the transaction that adds the new one.
     */
    public static void showFragment(FragmentManager fm, int id, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        FragmentStack fragmentStack = FragmentStack.getInstance();
        fragmentStack.push(fragment);
        // Three cards in a row: drop the oldest. E.g. [A, B] plus C, all CardBaseFragment, leaves
        // [B, C], and A is removed from the container.
        if (fragmentStack.size() == 3) {
            Fragment f0;
            Fragment f1;
            Fragment f2;
            f0 = fragmentStack.getFragment(0);
            f1 = fragmentStack.getFragment(1);
            f2 = fragmentStack.getFragment(2);
            if (f0 instanceof CardBaseFragment && f1 instanceof CardBaseFragment && f2
                    instanceof CardBaseFragment) {
                f0 = fragmentStack.getFragment(0);
                fragmentStack.removeAt(0);
                removeFragment(fm, f0);
            }
        } else if (fragmentStack.size() == 4) {
            Fragment f0, f1;
            f0 = fragmentStack.getFragment(0);
            f1 = fragmentStack.getFragment(1);
            if (f0 instanceof CardBaseFragment && f1 instanceof CardBaseFragment) {
                f0 = fragmentStack.getFragment(0);
                fragmentStack.removeAt(0);
            } else if (f0 instanceof CardBaseFragment) {
                f0 = fragmentStack.getFragment(1);
                fragmentStack.removeAt(1);
            } else {
                fragmentStack.removeAt(0);
            }
            if (f0 != null) {
                removeFragment(fm, f0);
            }
        }

        fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .add(id, fragment, tag).commitAllowingStateLoss();
        checkInterstitialAd(fragmentStack);

    }

    /**
     * Returns the code of the first ads entry whose key is "6". It returns an empty string when no
     * ads config is loaded or no entry matches.
     */
    private static String getInterstitialAdCode() {
        AdsConfigResponse response = AppConfigManager.getInstance().getAdsConfig();
        if (response != null) {
            for (AdsConfig config : response.getAdsConfigs()) {
                if (config.getKey().equals("6")) {
                    return config.getCode();
                }
            }
        }
        return "";
    }

    /**
     * Once both configs exist, the counter kept through setSavedOrientation rises by one per call.
     * It is compared with firstPos until the first ad locks fullscreen, then with repeatPos, and
     * it is reset to 0 after each ad. E.g. with firstPos 3 and repeatPos 5, ads appear on calls 3,
     * 8 and 13.
     */
    private static void checkInterstitialAd(FragmentStack fragmentStack) {
        AppConfig config = AppConfigManager.getInstance().getAppConfig();
        if (config != null) {
            AppConfig.InterstitialConfig interstitialConfig = config.getInterstitialConfig();
            if (interstitialConfig != null) {
                FragmentStack.setSavedOrientation(FragmentStack.getSavedOrientation() + 1);
                if (!FragmentStack.isFullscreenLocked()) {
                    if (FragmentStack.getSavedOrientation() == interstitialConfig.getFirstPos()) {
                        InterstitialAdHelper.showInterstitial(
                                ZoomApplication.getAppContext(),
                                getInterstitialAdCode()
                        );
                        FragmentStack.setFullscreenLocked(true);
                        FragmentStack.setSavedOrientation(0);
                    }
                } else {
                    if (FragmentStack.getSavedOrientation() == interstitialConfig.getRepeatPos()) {
                        InterstitialAdHelper.showInterstitial(
                                ZoomApplication.getAppContext(),
                                getInterstitialAdCode()
                        );
                        FragmentStack.setSavedOrientation(0);
                    }
                }
            }
        }
    }

    public static void replaceFragment(FragmentManager fm, int id, Fragment fragment, String
            tag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left)
                .replace(id, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public static void removeFragment(FragmentManager fm, Fragment fragment) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Pops one back-stack entry first. Only when nothing was popped and no fragment carries the
     * class-name tag is the fragment put in base_container and pushed onto the back stack.
     */
    public static void openRootFragment(FragmentManager fragmentManager, Fragment fragment) {
        String tag = fragment.getClass().getName();
        boolean fragmentPopped = fragmentManager.popBackStackImmediate();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragmentPopped && fragmentManager.findFragmentByTag(tag) == null) {
            ft.replace(R.id.base_container, fragment, tag);
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        } else {
            ft.show(fragment);
        }

    }

    public static void popAllBackStack(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        // count is read once because each pop lowers getBackStackEntryCount. Testing the live
        // count instead would stop after 2 of 4 entries.
        for (int i = 0; i < count; i++) {
            fragmentManager.popBackStackImmediate();
        }
    }
}
