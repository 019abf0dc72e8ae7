package ctrip.android.basebusiness.activity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    private CtripBaseActivity open() {
        return Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    @Test
    public void goBackFinishesPagesAboveTheNamedOne() {
        CtripBaseActivity first = open();
        CtripBaseActivity second = open();
        CtripBaseActivity third = open();
        ActivityStack.setActivityID(first, "list");
        ActivityStack.setActivityID(third, "detail");
        assertTrue(ActivityStack.getActivityStackList().contains("list"));

        assertNull(ActivityStack.goBack(third, "nosuchpage"));
        assertFalse(second.isFinishing());

        assertSame(first, ActivityStack.goBack(third, "list"));
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
        assertFalse(first.isFinishing());
        assertSame("list", first.getActivityID());
    }
}
