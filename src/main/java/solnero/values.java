/*
 * Holds one shared, in-memory set of session values: login details, the chosen project's name and
 * path, file lists and buffers, subscription and post flags, and the Android context and
 * preferences. getInstance lazily builds the single instance, so every caller reads and writes the
 * same object. Each setter only assigns a field and each getter only returns it, with no checks or
 * copying. Nothing is written to storage, so the values last only as long as the static instance
 * does.
 */
package solnero;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class values {

    /**
     * These strings start as "", so their getters give an empty string rather than null before any
     * setter runs. Export's onCreate relies on this when it checks the project path's length.
     */
    public String Name = "",Project_N = "",id = "",username = "",resultN = "",password = "",project_name = "",path = "";
    /**
     * setResult keeps the caller's array reference, not a copy, so later changes to that array
     * show up through getResult.
     */
    public byte Result[];
    public String device_id = "";
    /**
     * UserId, Usrid and id are three separate fields with their own setters (setUserId, setUsrid,
     * setID). Setting one leaves the others unchanged, and UserId and Usrid stay null until set.
     */
    public String UserId;
    public String Usrid;
    /**
     * buffer and myMap are independent. setBuffer replaces only the array and never touches the
     * map.
     */
    public String[] buffer;
    /**
     * The map is created once here and has no setter. getBufferList hands out this same map, so
     * callers change the shared contents directly.
     */
    public HashMap<String, Integer> myMap = new HashMap<String, Integer>();
    public int tiempo = 0;
    public boolean resultado;
    /**
     * flag is read and written through getStatus and setStatus, not through methods named after
     * it.
     */
    public boolean flag = false;
    /**
     * files is null until setFiles runs, and it is stored by reference.
     */
    public ArrayList<String> files;
    public String packageName = "";
    /**
     * ccd_with is read and written through setCCD and getCCD, and stays null until set.
     */
    public String ccd_with;
    public String resolution_ = "";
    public boolean CalibrationSubscription_ = false;
    public boolean LWIRSubscription_ = false;
    public boolean LWIR3Subscription_ = false;
    public boolean LWIR6Subscription_ = false;
    /**
     * is_login defaults to false and is read back through getloged.
     */
    public boolean is_login;
    /**
     * The counter is stored as a String starting at "0", so callers must parse it to use it as a
     * number.
     */
    public String cont_p = "0";
    public Context mcontext;
    public SharedPreferences pref;
    /**
     * dismish is read and written through getDismish and setDismish and starts false.
     */
    public boolean dismish = false;
    public boolean LWIRPost_ = false;
    public boolean LWIR3Post_ = false;
    public boolean LWIR6Post_ = false;
    /**
     * The R2 and R3 post flags with suffix _1 are set by setR2post and setR3post, which have no
     * numeric suffix. The _3 and _6 flags map to the methods ending in 3 and 6.
     */
    public boolean R2Post_1 = false;
    public boolean R2Post_3 = false;
    public boolean R2Post_6 = false;
    public boolean R3Post_1 = false;
    public boolean R3Post_3 = false;
    public boolean R3Post_6 = false;
    /**
     * ProductSKU has no initializer, so getProductSKU returns null until setProductSKU is called.
     */
    public String ProductSKU;

    /*
     * Constructor Singleton
     */
    private values(){ 

    }

    /**
     * Permite guardar el nombre del archivo original
     * @param Name nombre del archivo
     */
    public void setName(String Name){
        this.Name = Name;
    }

    public String getName(){
        return Name;
    }

    /**
     * Permite guardar el nombre del proyecto original
     * @param Project_N nombre del proyecto
     */
    public void setP_Name(String Project_N){
        this.Project_N = Project_N;
    }

    public String getP_Name(){
        return Project_N;
    }

    /**
     * Permite setear el ID del usuario logeado
     * @param id ID username
     */
    public void setID(String id){
        this.id = id;
    }

    /**
     * Permite guardar el username del usuario logeado
     * en la instancia sigleton
     * @param username nombre de usuario
     */
    public void setUsername(String username){
        this.username = username;
    }

    /**
     * Permite setear si el usuario esta logeado
     * @param login true si es logeado
     * 			   false si no lo es
     */
    public void setIs_login(boolean login){
        this.is_login = login;
    }

    public String getID(){
        return id;
    }

    public String getUsername(){
        return this.username;
    }

    public boolean getloged(){
        return is_login;
    }

    public void setResult(byte result[]){
        this.Result = result;
    }

    public byte[] getResult(){
        return this.Result;
    }

    public void setResultN(String resultN){
        this.resultN = resultN;
    }

    public String getResultN(){
        return this.resultN;
    }

    /**
     * Permite setear la contraseña del usuario
     * en la instancia singleton
     * @param password contraseña
     */
    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword(){
        return this.password;
    }

    public void setProjectName(String projectName){
        this.project_name = projectName;
    }

    public String getProjectName(){
        return this.project_name;
    }

    public void setProjectPath(String path){
        this.path = path;
    }

    public String getProjectPath(){
        return this.path;
    }

    public void setBuffer(String[] buffer){
        this.buffer = buffer;
    }

    public String[] getBuffer(){
        return this.buffer;
    }

    /**
     * Returns the shared myMap, not the array passed to setBuffer.
     */
    public HashMap<String,Integer> getBufferList(){
        return myMap;
    }

    public void setUserId(String id){
        this.UserId = id;
    }

    public String getUserId(){
        return this.UserId;
    }

    public void setTime(int time){
        this.tiempo = time;
    }

    public int getTime(){
        return this.tiempo;
    }

    public void setResultado(boolean resultado){
        this.resultado = resultado;
    }

    public boolean getResultado(){
        return resultado;
    }

    /**
     * setStatus writes the flag field, so getStatus returns whatever was last passed here, or
     * false if nothing was.
     */
    public void setStatus(boolean status){
        this.flag = status;
    }

    public boolean getStatus(){
        return this.flag;
    }

    public void setFiles(ArrayList<String> files){
        this.files = files;
    }

    public ArrayList<String> getFiles(){
        return this.files;
    }

    public void setPackageName(String p_name){
        this.packageName = p_name;
    }

    public String getPackageName(){
        return this.packageName;
    }

    public void setCCD(String ccd){
        this.ccd_with = ccd;
    }

    public String getCCD(){
        return this.ccd_with;
    }

    public void setResolution(String resolution){
        this.resolution_ = resolution;
    }

    public String getResolution(){
        return this.resolution_;
    }

    public void setCalibrationsubs(boolean calib){
        this.CalibrationSubscription_ = calib;
    }

    public boolean getCalibrationsubs(){
        return this.CalibrationSubscription_;
    }

    public void setUsrid(String usrid){
        this.Usrid = usrid;
    }

    public String getUsrid(){
        return Usrid;
    }

    /**
     * Each LWIR subscription flag (plain, 3 and 6) has its own field and defaults to false.
     * Setting one leaves the others as they were.
     */
    public void setLWIRsubs(boolean LWIR){
        this.LWIRSubscription_ = LWIR;
    }

    public boolean getLWIRsubs(){
        return LWIRSubscription_;
    }

    public void set3LWIRsubs(boolean LWIR){
        this.LWIR3Subscription_ = LWIR;
    }

    public boolean get3LWIRsubs(){
        return LWIR3Subscription_;
    }

    public void set6LWIRsubs(boolean LWIR){
        this.LWIR6Subscription_ = LWIR;
    }

    public boolean get6LWIRsubs(){
        return LWIR6Subscription_;
    }

    public void setCont_p(String cont){
        cont_p = cont;
    }

    public String getCont_p(){
        return cont_p;
    }

    public void setDeviceID(String d_id){
        this.device_id = d_id;
    }

    public String getDeviceID(){
        return this.device_id;
    }

    public void setContext(Context context){
        // The stored context is whatever the last caller passed in. A later setContext replaces it
        // for every user of the instance.
        mcontext = context;
    }

    public Context getContext(){
        return mcontext;
    }

    public void setPref(SharedPreferences pref){
        this.pref = pref;
    }

    public SharedPreferences getPref(){
        return pref;
    }

    public void setDismish(boolean dismiss){
        dismish = dismiss;
    }

    public boolean getDismish(){
        return dismish;
    }

    /**
     * Starts null and is filled by the first getInstance call. It is never reset here.
     */
    private static values instance = null;

    /**
     * The synchronized lock makes two threads that call this at the same time for the first time
     * get the same object. The lock guards only this method, not later reads or writes of the
     * fields.
     */
    public static synchronized values getInstance() {
        if(null == instance){ 
            instance = new values();
        }
        return instance;
    }

    public void setLWIRpost(boolean LWIR){
        this.LWIRPost_ = LWIR;
    }

    public boolean getLWIRpost(){
        return LWIRPost_;
    }

    public void set3LWIRpost(boolean LWIR){
        this.LWIR3Post_ = LWIR;
    }

    public boolean get3LWIRpost(){
        return LWIR3Post_;
    }

    public void set6LWIRpost(boolean LWIR){
        this.LWIR6Post_ = LWIR;
    }

    public boolean get6LWIRpost(){
        return LWIR6Post_;
    }

    /**
     * This setter writes R2Post_1, and getR2post reads the same field.
     */
    public void setR2post(boolean post){
        this.R2Post_1 = post;
    }

    public boolean getR2post(){
        return R2Post_1;
    }

    public void setR2post3(boolean post){
        this.R2Post_3 = post;
    }

    public boolean getR2post3(){
        return R2Post_3;
    }

    public void setR2post6(boolean post){
        this.R2Post_6 = post;
    }

    public boolean getR2post6(){
        return R2Post_6;
    }

    public void setR3post(boolean post){
        this.R3Post_1 = post;
    }

    public boolean getR3post(){
        return R3Post_1;
    }

    public void setR3post3(boolean post){
        this.R3Post_3 = post;
    }

    public boolean getR3post3(){
        return R3Post_3;
    }

    public void setR3post6(boolean post){
        this.R3Post_6 = post;
    }

    public boolean getR3post6(){
        return R3Post_6;
    }

    /**
     * Stores the SKU string as given, with no check for null or format.
     */
    public void setProductSKU(String sku){
        this.ProductSKU = sku;
    }

    public String getProductSKU(){
        return this.ProductSKU;
    }
}
