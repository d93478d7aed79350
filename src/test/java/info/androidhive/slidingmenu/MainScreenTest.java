package info.androidhive.slidingmenu;

import static apptest.Screen.texts;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apptest.AppTestRunner;
import solnero.values;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
    values session = values.getInstance();

    @Before
    public void signIn() {
        session.setUsername("ann");
        session.setUserId("1");
        session.setProjectName("");
        session.setPackageName(new Device(org.robolectric.RuntimeEnvironment.getApplication()).getPackageName());
    }

    @Test
    public void opensOnHomeWithTheSignedInUser() {
        Fragment_main main = Robolectric.buildActivity(Fragment_main.class).setup().get();
        assertTrue(texts(main).contains("Welcome ann"));
        assertTrue(texts(main).contains("You have not selected any Project"));
    }
}
