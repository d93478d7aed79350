/*
 * Shows the current user and selected project and offers three radio buttons to create a new
 * project, load one, or delete one. All three read and write the shared `values` session singleton
 * and the `MySQLiteHelper` project table, and each refreshes the project label afterwards.
 * `onCreateView` must run first, because it assigns the static `context`, `db` and
 * `projectTextView` that the static `create_project` and every dialog callback use. The background
 * drawable is picked by screen orientation, both at creation and on each configuration change. The
 * options menu exposes only the load action among the items it names.
 */
package info.androidhive.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.test_sqlite.model.Projects;
import com.example.test_sqlite.sqlite.MySQLiteHelper;
import com.ralvebex.r3d2_trial.R;

import solnero.values;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**ESTE ARCHIVO ES MOSTRADO AL MEMENTO DE INICIAR LA APP, EN ESTA INTERFAZ PODEMOS:
 * VER EL NOMBRE DE USUARIO
 * VER EL PROYECTO SELECCIONADO
 * LAS OPCIOIONES SON...
 * 1. LLEVA A CREAR UN NUEVO PROYECTO
 * 2. CARGAR UN PROYECTO YA CREADO
 * 3. ELIMINAR PROYECTO
 * */

@SuppressLint("InflateParams")
public class HomeFragment extends Fragment {

    /**
     * Public flag that nothing in this fragment reads or writes.
     */
    public boolean flag = true;
    /**
     * The root view cast to a layout; set inside the first background runnable and reused by
     * `onConfigurationChanged`, so it stays null until that runnable has run.
     */
    RelativeLayout layout;
    View rootView;
    /**
     * Emptied at the start of each `Load` call; no other code here reads it.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * Process-wide session holding user name, user id, project name and project path; the labels
     * shown here are built from it.
     */
    static values session = values.getInstance();
    AlertDialog.Builder builderSingle ;
    /**
     * Static so `create_project`, which has no instance, can insert rows; replaced with a new
     * helper on every `onCreateView`.
     */
    static MySQLiteHelper db;
    public ArrayAdapter<String> arrayAdapter ;
    /**
     * Static for the same reason as `db`: `create_project` writes the selected-project text into
     * it.
     */
    static TextView projectTextView;
    TextView userTextView;
    Button btn,actionButton,extraButton;
    RadioButton newProjectButton, loadProjectButton, deleteProjectButton, optionRadioButton;
    /**
     * Taken from the container in `onCreateView` and used for every dialog, adapter and preference
     * lookup, including from static code.
     */
    static Context context;

    String where_projects_are ;
    /**
     * Holds the raw text typed in the new-project dialog.
     */
    String newproject ="" ;
    /**
     * Accumulates the tokens of the typed name without whitespace; it is a field, so it must be
     * reset after each use or names would run together.
     */
    String sCadenaSinEspacio="";



    public HomeFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Assigned before anything else, because the helper, dialogs and `create_project` all
        // depend on this static context.
        context = container.getContext();




        db = new MySQLiteHelper(context);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);



        userTextView=(TextView)rootView.findViewById(R.id.tvUser);
        // An empty session user name counts as not registered; any other value is greeted by name.
        if("".equals(session.getUsername()))
        {
            userTextView.setText("You are not register");
            userTextView.setTextColor(Color.parseColor("#272727"));
        }
        else {
            userTextView.setText("Welcome " + session.getUsername());
            userTextView.setTextColor(Color.parseColor("#272727"));
        }
        projectTextView=(TextView)rootView.findViewById(R.id.tvproject);
        // An empty project name means nothing is selected; this same check is repeated after loads
        // and deletes.
        if("".equals(session.getProjectName())){
            projectTextView.setText("You have not selected any Project");
        }
        else {
            projectTextView.setText("you have selected project " + session.getProjectName());
        }
        projectTextView.setTextColor(Color.parseColor("#272727"));

        //cambia el fondo de acuerdo a la orientacion de la pantalla

        Thread t = new Thread() {

            @Override
            public void run() {
                // The work is handed straight back to the UI thread, because views may only be
                // changed there; the background thread only posts it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        layout = (RelativeLayout) rootView;

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            // `getResources()` needs an attached Activity, so the drawable is only
                            // swapped while the fragment is added.
                            if (isAdded()) {//this checks if the Fragment is attached to an Activity;
                                Drawable drawable = getResources().getDrawable(R.drawable.back1);

                                layout.setBackgroundDrawable(drawable);

                            }

                        } else {
                            // Any orientation other than portrait, such as landscape, uses the
                            // second drawable.
                            if (isAdded()) {//this checks if the Fragment is attached to an Activity;
                                Drawable drawable = getResources().getDrawable(R.drawable.back11);
                                layout.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                });
            }
        };



        t.start();





        newProjectButton=(RadioButton)rootView.findViewById(R.id.btnAll);
        newProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new_project();
            }
        });


        loadProjectButton=(RadioButton)rootView.findViewById(R.id.btnPicture);
        loadProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Loading is posted to the UI thread, so the project dialog opens after the click
                // handler returns; `Load` builds and shows a dialog and must run there.
                Thread t = new Thread() {

                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Load();
                            }
                        });
                    }
                };

                t.start();

            }
        });

        deleteProjectButton=(RadioButton)rootView.findViewById(R.id.btnVideo);
        deleteProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProject();
            }
        });

        return rootView;

    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and re-inflated on every prepare, so items left by other screens do
        // not carry over; afterwards only the load-session item of those named is visible.
        menu.clear();
        MenuInflater inflater = new MenuInflater(getActivity());
        inflater.inflate(R.menu.men, menu);
        menu.findItem(R.id.sync).setVisible(false);
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.load_session_).setVisible(true);
        menu.findItem(R.id.selectAll).setVisible(false);
        menu.findItem(R.id.deleteS).setVisible(false);
        menu.findItem(R.id.deleteAll).setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // The menu action opens the same project picker as the load radio button, but calls it
            // directly instead of posting it.
            case R.id.load_session_:
                Load();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Lists every project name the helper returns and lets the user pick one to delete. The row is
     * then looked up for the current session user, its folder is removed, its row is deleted and
     * its preferences file is wiped. The label is refreshed and a success dialog is shown.
     */
    public void deleteProject() {

        arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);


        List<Projects> list = db.getAllProjects();

        for (int i = 0; i < list.size(); i++)
        {
            Projects model = list.get(i);

            arrayAdapter.add(model.getProjects());

        }
        builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Select project that you want to delete");


        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The adapter holds only names, so the row index maps back to a project name, not
                // to a stored record.
                final String project = arrayAdapter.getItem(which);

                Projects stored = null;
                try {
                    // Throws `CursorIndexOutOfBoundsException` when no row matches this user and
                    // name; the folder delete and session clearing are then skipped, but the row
                    // delete and preference wipe below still run.
                    stored = db.getProject(session.getUsername(), project);
                    File file = new File(stored.getPath());
                    DeleteDir.delete(file);
                    // Only the selected project's deletion clears the selection.
                    if (project.equals(session.getProjectName())) {
                        session.setProjectName("");
                        session.setProjectPath("");
                    }
                }catch (CursorIndexOutOfBoundsException e){
                    System.out.println("Registry doesn't found");
                }catch (IOException e) {
                    System.out.println("No such folder " + stored.getProjects());
                }
                // Runs whether or not the folder was found or removed.
                db.deleteProjects(session.getUsername(),project );
                //borra datos de configuración



                SharedPreferences preferences= context.getSharedPreferences(project, Context.MODE_PRIVATE);
                preferences.edit().clear().commit();

                dialog.dismiss();

                //MOSTRAR EL PROYECTO
                if(session.getProjectName().equals("")){
                    projectTextView.setText("You have not selected any Project");
                }
                else {
                    projectTextView.setText("you have selected project " + session.getProjectName());
                }
                projectTextView.setTextColor(Color.parseColor("#272727"));

                // The adapter is rebuilt on the next open, so clearing it here only empties the
                // dialog that is closing.
                arrayAdapter.clear();
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Deleted!")
                        .setContentText("Project has been deleted!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();


            }
        });
        AlertDialog alert = builderSingle.create();
        alert.show();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {

        super.onConfigurationChanged(newConfig);


        Thread t = new Thread() {

            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                            if (isAdded()) {//this checks if the Fragment is attached to an Activity;
                                Drawable drawable = getResources().getDrawable(R.drawable.back1);

                                layout.setBackgroundDrawable(drawable);

                            }

                        } else {
                            if (isAdded()) {//this checks if the Fragment is attached to an Activity;
                                Drawable drawable = getResources().getDrawable(R.drawable.back11);
                                layout.setBackgroundDrawable(drawable);
                            }
                        }
                    }
                });
            }
        };



        t.start();



    }


    /**
     * Shows a non-cancelable text-input dialog; OK with a non-empty name strips every whitespace
     * character and passes the result to `register_pn`, while OK with empty text only shows a
     * toast.
     */
    protected void new_project()
    {

        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.input_dialog, null);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set input_dialog.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = (EditText) promptsView.findViewById(R.id.type_);
        userInput.setTextColor(Color.BLACK);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // get user input and set it to newproject

                                if (userInput.getText().toString().length() > 0) {
                                    newproject = userInput.getText().toString();

                                    //quitar los espacios del nombre del proyecto
                                    StringTokenizer stoken = new StringTokenizer(newproject);

                                    while (stoken.hasMoreElements())
                                    {
                                        sCadenaSinEspacio += stoken.nextElement();
                                    }

                                    new register_pn(sCadenaSinEspacio, context).execute();
                                    // Reset right after use, so the next name starts from empty
                                    // instead of being appended to this one.
                                    sCadenaSinEspacio = "";

                                } else {
                                    Toast toast = Toast.makeText(context, "Need to write project name!", Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    //CREA EL DIRECTORIO DEL PROYECTO, LO REGISTRA EN LA BASE DE DATOS Y LO MUESTRA EN LA INTERFAZ
    public static void create_project(String project_n)
    {


        String folderName =  session.getPackageName() +  File.separator  + "projects" + File.separator + project_n;

        File folder = new File(folderName);
        boolean success = false;
        final String TAG = "mkdir";
        // `success` stays false when the folder already exists, so an existing name takes the
        // error branch without calling `mkdir`.
        if (!folder.exists()) {
            success = folder.mkdir();
        }
        if (success) {
            Log.d(TAG, "Folder created!");
            session.setProjectName(project_n);
            session.setProjectPath(folder.getAbsolutePath());
        } else {
            Log.d(TAG, "Folder not created.");
            // Nothing is stored for a folder that exists already or can't be made.
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("New project")
                    .setContentText("Project " + project_n + " already exists or can't be created")
                    .show();
            return;
        }

        //REGISTRO A BASE DE DATOS, NOMBRE DE PROYECTO USUARIO Y PATH DONDE ESTAN LOS ARCHIVOS
        db.addProject(new Projects(session.getUsername(), session.getProjectName(), session.getProjectPath()));


        projectTextView.setText("you have selected project " + session.getProjectName());

        projectTextView.setTextColor(Color.parseColor("#272727"));



        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("New project")
                .setContentText("Project created successfully!")
                .show();

    }

    //FUNCION PARA CARGAR PROYECTOS CREADOS

    public void Load(){

        arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);

        fileList.clear();

        List<Projects> list = db.getAllProjects();

        for (int i = 0; i < list.size(); i++)
        {
            Projects model = list.get(i);

            arrayAdapter.add(model.getProjects());

        }
        builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Select One File:");
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String project = arrayAdapter.getItem(which);

                try{

                    Projects stored = db.getProject(session.getUsername(), project);
                    // The user name is also overwritten from the stored row, which was itself
                    // looked up by the current user name.
                    session.setUsername(stored.getUser());
                    session.setProjectName(stored.getProjects());
                    session.setProjectPath(stored.getPath());
                }catch (CursorIndexOutOfBoundsException e){
                    System.out.println("Registry doesn't found");
                }

                dialog.dismiss();

                //MOSTRAR EL PROYECTO
                if(session.getProjectName().equals("")){
                    projectTextView.setText("You have not selected any Project");
                }
                else {
                    projectTextView.setText("you have selected project " + session.getProjectName());
                }
                projectTextView.setTextColor(Color.parseColor("#272727"));

            }
        });
        AlertDialog alert = builderSingle.create();
        alert.show();

    }

}
