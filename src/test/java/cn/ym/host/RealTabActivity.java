package cn.ym.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Host shadow with no methods: the real TabActivity code runs. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
