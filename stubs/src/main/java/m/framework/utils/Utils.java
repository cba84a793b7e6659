// Stand-in written for this project for the utility class shipped with the ShareSDK service; it is
// not that SDK's code.
package m.framework.utils;

public class Utils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
