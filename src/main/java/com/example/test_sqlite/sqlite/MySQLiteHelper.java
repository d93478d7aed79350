/*
 * Stores projects and their images in two SQLite tables and maps their rows to Projects and
 * Much_Projects objects. onCreate builds both tables and onUpgrade drops and rebuilds them. The
 * project methods address rows by user and project name, or by id for updates, and the image
 * methods address rows by project and image name. Each read method turns a Cursor into objects by
 * column position.
 */
package com.example.test_sqlite.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.test_sqlite.model.Much_Projects;
import com.example.test_sqlite.model.Projects;

import java.util.LinkedList;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper{

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which deletes all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ProjectsDB";
	
	//Tabla de projectos
	private static final String TABLE_PROJECT = "project";
	//Tabla de muchas imagenes de un project
	private static final String TABLE_PROJECT_MUCH = "much_projects";
	
	//Columnas para la tabla de project
	private static final String KEY_IDE = "id";
	private static final String KEY_USER = "user";
	private static final String KEY_PROJECT = "projectname";
	private static final String KEY_PATH = "path";
	
	/**
	 * Order matters: getProject reads columns 0 to 3 by position, so id, user, projectname and
	 * path must stay in this order.
	 */
	private static final String[] COLUMNS = {KEY_IDE, KEY_USER, KEY_PROJECT, KEY_PATH};

	//Columnas para la tabla de muchas imagenes
	private static final String KEY_ID = "id";
	private static final String KEY_PROJECT_MUCH = "project";
	private static final String KEY_IMAGES = "image";

	/**
	 * Read by position in getImage, in the order id, project, image.
	 */
	private static final String[] COLUMNAS = { KEY_ID, KEY_PROJECT_MUCH, KEY_IMAGES };



	public MySQLiteHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQL statement para crear la tabla de projectos

			String CREATE_Project_TABLE = "CREATE TABLE project ( "+
					"id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"user TEXT, "+
					"projectname TEXT, "+
					"path TEXT)";

			//Se debe ejecutar el query
			db.execSQL(CREATE_Project_TABLE);

			// The table of many images of a project, for addImage, getImage and getAllImage.
			db.execSQL("CREATE TABLE much_projects ( "+
					"id INTEGER PRIMARY KEY AUTOINCREMENT, "+
					"project TEXT, "+
					"image TEXT)");

	}

	/**
	 * Drops both tables and rebuilds them empty, so any version change discards all projects and
	 * images.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	
		// borra tablas viejas y crea unas fresas
		db.execSQL("DROP TABLE IF EXISTS project");
		db.execSQL("DROP TABLE IF EXISTS much_projects");
		onCreate(db);
	}
	/**
	 * The id is not written; AUTOINCREMENT assigns it, and a Projects object passed in keeps its
	 * own id unchanged.
	 */
	public void addProject(Projects project){
		//Metodo que agrega un project a la tabla de projectos
		Log.d("addProject", project.toString());

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER, project.getUser());
		values.put(KEY_PROJECT, project.getProjects());
		values.put(KEY_PATH, project.getPath());

		db.insert(TABLE_PROJECT, null, values);
		db.close();
	}

	/**
	 * Matches on user and project name and builds the result from the first matching row; with no
	 * unique constraint, duplicates may exist and only one is returned.
	 */
	public Projects getProject(String u, String p){

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor =
				db.query(TABLE_PROJECT, COLUMNS, //select 
						" user = ? AND projectname = ?", new String[] { u, p }, null, null, null, null);

		if(cursor != null)
			cursor.moveToFirst();

		Projects project = new Projects();
		// The id column is read as text and parsed back to int, which works because SQLite returns
		// an INTEGER value as its decimal string.
		project.setId(Integer.parseInt(cursor.getString(0)));
		project.setUser(cursor.getString(1));
		project.setProjects(cursor.getString(2));
		project.setPath(cursor.getString(3));

		cursor.close();
		Log.d("getProject("+u+")", project.toString());

		return project;
	}

	/**
	 * Returns every project row in the table, for all users, in the order the query yields; an
	 * empty table gives an empty list.
	 */
	public List<Projects> getAllProjects(){
		List<Projects> projects = new LinkedList<Projects>();
		String query = "SELECT  * FROM " + TABLE_PROJECT;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		Projects project = null;
		if (cursor.moveToFirst()) {
			do {
				project = new Projects();
				project.setId(Integer.parseInt(cursor.getString(0)));
				project.setUser(cursor.getString(1));
				project.setProjects(cursor.getString(2));
				project.setPath(cursor.getString(3));
				projects.add(project);
			} while (cursor.moveToNext());
		}

		cursor.close();
		Log.d("getAllProjects()", projects.toString());
		return projects;
	}

	/**
	 * Updates user, name and path of the row whose id equals project.getId() and returns how many
	 * rows changed, so an id of 0 from a new object changes none and returns 0.
	 */
	public int updateProject(Projects project) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER, project.getUser()); 
		values.put(KEY_PROJECT, project.getProjects());
		values.put(KEY_PATH, project.getPath()); 
		
		int i = db.update(TABLE_PROJECT, 
				values, 
				KEY_IDE+" = ?", 
				new String[] { String.valueOf(project.getId()) });

		db.close();
		return i;
	}	

	/**
	 * Deletes every row with this user and project name pair, including any duplicates; its images
	 * in much_projects are not touched.
	 */
	public void deleteProjects(String u, String p){
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(TABLE_PROJECT, KEY_USER+" = ? AND " +KEY_PROJECT+" = ?" , new String[] { u, p });
		db.close();
		Log.d("deleteProject", u+" "+p);
	}


	//------------------------------------here is to many images------------------------------------------------------------//
	public void addImage(Much_Projects images){
		//Metodo que agrega una imagen a la tabla de muchas imagenes

		Log.d("addImage", images.toString());

		// As in addProject, the id comes from AUTOINCREMENT and the object's id field is ignored.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PROJECT_MUCH, images.getProject());
		values.put(KEY_IMAGES, images.getImageName());

		db.insert(TABLE_PROJECT_MUCH, null, values);
		db.close();
	}

	/**
	 * Looks up by project name and image name together and reads the first match by column
	 * position.
	 */
	public Much_Projects getImage(String project, String imagename){

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor =
				db.query(TABLE_PROJECT_MUCH, COLUMNAS, //select 
						" project = ? AND image = ?", new String[] { project, imagename }, null, null, null, null);

		if(cursor != null)
			cursor.moveToFirst();

		Much_Projects images = new Much_Projects();
		images.setId(Integer.parseInt(cursor.getString(0)));
		images.setProject(cursor.getString(1));
		images.setImageName(cursor.getString(2));

		cursor.close();
		Log.d("getImage("+project+", "+imagename+")", images.toString());

		return images;
	}

	/**
	 * Returns the images of every project without filtering by project; callers must select their
	 * own project's rows.
	 */
	public List<Much_Projects> getAllImage(){
		List<Much_Projects> images = new LinkedList<Much_Projects>();
		String query = "SELECT  * FROM " + TABLE_PROJECT_MUCH;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, null);
		Much_Projects image = null;
		if (cursor.moveToFirst()) {
			do {
				image = new Much_Projects();
				image.setId(Integer.parseInt(cursor.getString(0)));
				image.setProject(cursor.getString(1));
				image.setImageName(cursor.getString(2));
				images.add(image);
			} while (cursor.moveToNext());
		}

		cursor.close();
		Log.d("getAllImage()", images.toString());
		return images;
	}
}
