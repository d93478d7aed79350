/*
 * Hosts ImageListFragment as the whole content view, reusing the instance already registered under
 * its simple class name, so a recreated activity doesn't add a second copy. The options menu keeps
 * action_settings visible with a title chosen from isList, and selecting that item closes the
 * activity.
 */
package info.androidhive.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralvebex.r3d2_trial.R;

public class SimpleImageActivity extends FragmentActivity {

    /**
     * Chooses the action_settings title: true shows isListTitle, false shows notListTitle.
     */
    private boolean isList = false;
    private String isListTitle = "List Mode";
    private String notListTitle = "Icon Mode";
    private Menu menu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getIntExtra("1", 0);

        String tag = ImageListFragment.class.getSimpleName();
        Fragment fr = getSupportFragmentManager().findFragmentByTag(tag);
        if (fr == null) {
            fr = new ImageListFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fr, tag).commit();
    }
    /**
     * Handles no key itself: it does not call the superclass and returns false, reporting the key
     * as not handled; for back it only prints a message.
     */
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            System.out.println("Prevent back press button.");
        }
        return false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.clear();
        MenuInflater inflater= new MenuInflater(getApplicationContext());
        inflater.inflate(R.menu.men, menu);
        menu.findItem(R.id.action_settings).setVisible(true);
        menu.findItem(R.id.selectAll).setVisible(false);

        menu.findItem(R.id.deleteS).setVisible(false);
        if (isList == true) {
           menu.findItem(R.id.action_settings).setTitle(isListTitle);
        } else {
           menu.findItem(R.id.action_settings).setTitle(notListTitle);

        }
        this.menu = menu; /* global var */

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the title from the current isList and then flips it, so the next onPrepareOptionsMenu
     * shows the other title; onPrepareOptionsMenu must have stored menu first, or menu is null
     * here.
     */
    public void updateMenu() {
        MenuItem menuItem = this.menu.findItem(R.id.action_settings);

        if (isList == true) {
            menuItem.setTitle(isListTitle);
            isList = false;
        } else {
            menuItem.setTitle(notListTitle);
            isList = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId())
        {

            case R.id.action_settings:{


                try {
                    finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }




}
