/*
 * Shadows TabHost and TabHost.TabSpec with empty shadows, so their real framework code runs under
 * the test runner.
 */
package cn.ym.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host shadow with no methods: the real TabHost code runs, so intent tabs host their activities. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
    /**
     * Empty as well, so TabSpec's own methods run unchanged.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
