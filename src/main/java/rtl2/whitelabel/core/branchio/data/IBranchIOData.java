/*
 * Supplies the app name, the deep link host and the app open link.
 */
package rtl2.whitelabel.core.branchio.data;

/** The app's values in its Branch links and share texts. */
public interface IBranchIOData {
    String getAppName();

    String getDeeplinkHost();

    String getAppOpenLink();
}
