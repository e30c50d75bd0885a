// Stand-in for the promotion library: told when the promoted apps have loaded.
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

public interface LoadAppInfoListener {

    void onAppInfoLoaded(ArrayList<GiftEntity> result);
}
