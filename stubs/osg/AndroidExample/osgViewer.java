/*
 * Stand-in for the OpenSceneGraph 3D viewer activity (osg.AndroidExample.osgViewer), a native
 * renderer that is not rebuilt: it opens and lists the downloaded models (<app folder>/OBJ) that
 * the real viewer would display.
 */
package osg.AndroidExample;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

import solnero.values;

public class osgViewer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("3D viewer stand-in. Models it would display:");
        File[] models = new File(values.getInstance().getPackageName(), "OBJ").listFiles();
        if (models != null) {
            for (File model : models) {
                if (model.isDirectory()) {
                    text.append('\n').append(model.getName());
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
