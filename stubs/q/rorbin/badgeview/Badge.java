// Stand-in for BadgeView (q.rorbin.badgeview), which no registry here serves: a number shown on
// the corner of another view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /**
     * A positive number shows it (more than 99 as "99+"), 0 hides the badge.
     */
    Badge setBadgeNumber(int number);

    /**
     * The distance from the target's top right corner, in dp or in pixels.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View target);

    void hide(boolean animate);
}
