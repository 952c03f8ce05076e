/*
 * Wraps the app's SQLite database, built from a string-array resource of SQL statements, and
 * answers lookups over stations, sections, travels, classes, price profiles and settings as well
 * as the activation_status, activation_trails and elapsedtime rows. Most readers open a cursor,
 * keep the last row's value in a loop and return an empty string or list when nothing matches.
 * Writers go through executeSql, which shows failures as a Toast instead of throwing. Activation
 * times are stored as a pair, activatedon and offset, which readers add together. Upgrades drop
 * and rebuild the data tables, but from version 85 on they keep the activation tables.
 */
package app.activation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.dorridex.trains.R;

import java.util.ArrayList;
import java.util.List;

public class ActivationDatabase extends SQLiteOpenHelper {
    public ActivationDatabase(Context context) {
        // Database file name and schema version. Raising the version makes the next open run
        // onUpgrade, and lowering it runs onDowngrade.
        super(context, "ketarifin", null, 116);
        this.context=context;
        // This open must stay after context is assigned, because it may run onCreate, which reads
        // the SQL list through context. Opening here makes any create or upgrade happen while the
        // helper is being constructed.
        getWritableDatabase();
    }
    /**
     * Prices a trip of dist under profile prof as dist*b+a, taking a and b from the profile's
     * coefficient rows. It then rounds the result to the nearest multiple of the profile's
     * roundation step. It returns the price as a Double string, followed by the step string. A
     * profile with no coefficient rows makes distances.get(0) throw.
     */
    public ArrayList<String> calculatePrice(double dist,String prof){
        double tprice=0,a=0,b=0;
        ArrayList<String> price=new ArrayList<>();
        ArrayList<String> distances=new ArrayList<>();
        ArrayList<String> a_s=new ArrayList<>();
        ArrayList<String> b_s=new ArrayList<>();
        Cursor c=runQuery("select intervaldistance,a,b,profiles.roundation"
                +" from profiles_coeffs,profiles"
                +" where profiles_coeffs.profileid=profiles.id "
                +" and profiles_coeffs.profileid="+prof+" order by profiles_coeffs.id");
        String round="";
        while(c.moveToNext()){
            distances.add(c.getString(0));
            a_s.add(c.getString(1));
            b_s.add(c.getString(2));
            // Every joined row belongs to the same profile, so the roundation from the first row
            // is kept.
            if(round.equals(""))round=c.getString(3);
        }
        c.close();
        // Use the coefficients of the first interval that reaches past the distance, else the last ones
        double dis=Double.parseDouble(distances.get(0));
        int num=0;
        for(String d:distances){
            // A distance equal to a limit is not below it, so it moves on to the next interval.
            if(dist<dis){
                a=Double.parseDouble(a_s.get(num));
                b=Double.parseDouble(b_s.get(num));
                break;
            }else{
                if(num!=distances.size()-1)
                    dis+=Double.parseDouble(distances.get(num+1));
                else {
                    a = Double.parseDouble(a_s.get(distances.size() - 1));
                    b = Double.parseDouble(b_s.get(distances.size() - 1));
                }
            }
            num++;
        }
        // Example: dist 25 with b 2 and a 5 gives 55. With a step of 10, 55/10 = 5.5 rounds to 6,
        // so the price is 60.0.
        tprice=dist*b+a;
        float step=Float.parseFloat(round);
        double div=tprice/step;
        tprice=Math.round(div)*step;
        price.add(Double.toString(tprice));
        price.add(round);
        return price;
    }
    /**
     * Runs one statement and closes the database. A RuntimeException is shown as a short Toast
     * with its text instead of being thrown, so callers cannot tell success from failure.
     */
    public void executeSql(String sql) {
        SQLiteDatabase db=this.getWritableDatabase();
        try {
            db.execSQL(sql);
            db.close();
        }catch (RuntimeException e){
            if(db.isOpen())db.close();
            Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Works like the one-argument form, but binds args to the ? placeholders in order.
     */
    public void executeSql(String sql, Object[] args) {
        SQLiteDatabase db=this.getWritableDatabase();
        try {
            db.execSQL(sql, args);
            db.close();
        }catch (RuntimeException e){
            if(db.isOpen())db.close();
            Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns activatedon plus offset from row 1. A missing row leaves empty strings, and those,
     * like a null column, make Long.parseLong throw NumberFormatException.
     */
    public Long getActivatedTime(){
        SQLiteDatabase sdb=getWritableDatabase();
        Cursor c=sdb.rawQuery("select activatedon,offset from activation_status where id=1",null);
        String an="",sp="";
        while (c.moveToNext()){
            an=c.getString(0);
            sp=c.getString(1);
        }
        c.close();
        return Long.parseLong(an)+Long.parseLong(sp);
    }
    /**
     * Reads only the newest trail by id. It returns two strings, lastfailed plus offset and then
     * ttl, or an empty list when the table has no rows.
     */
    public ArrayList<String> getActivationTrails(){
        SQLiteDatabase sdb=getWritableDatabase();
        Cursor c=sdb.rawQuery("select lastfailed,offset,ttl from activation_trails order by id desc limit 1",null);
        ArrayList<String> info=new ArrayList<>();
        while (c.moveToNext()){
            info.add(Long.toString(Long.parseLong(c.getString(0))+Long.parseLong(c.getString(1))));
            info.add(c.getString(2));

        }
        c.close();
        return info;
    }
    /**
     * Returns the seven columns of row 1 in query order, account first and duration last, or an
     * empty list when the row is missing.
     */
    public ArrayList<String> getActivationStatus(){
        SQLiteDatabase sdb=getWritableDatabase();
        Cursor c=sdb.rawQuery("select account,displayedname,code,status,activatedon,offset,duration from activation_status where id=1",null);
        ArrayList<String> info=new ArrayList<>();
        while (c.moveToNext()){
            info.add(c.getString(0));
            info.add(c.getString(1));
            info.add(c.getString(2));
            info.add(c.getString(3));
            info.add(c.getString(4));
            info.add(c.getString(5));
            info.add(c.getString(6));
        }
        c.close();
        return info;
    }
    @SuppressWarnings("SameParameterValue")
    public void updateActivationStatus(String account,String displayedname,String code,String status,String actTime,String offset,String duration){
        executeSql("update activation_status set "
                +"account=?,"
                +"displayedname=?,"
                +"code=?,"
                +"status=?,"
                +"activatedon=?, "
                +"offset=?,"
                +"duration=? where id=1",
                new Object[]{String.valueOf(account),String.valueOf(displayedname),String.valueOf(code),
                        String.valueOf(status),String.valueOf(actTime),String.valueOf(offset),String.valueOf(duration)});
    }

    @SuppressWarnings("SameParameterValue")
    public void updateElapsedTime(String tm,String offset){
        executeSql("update elapsedtime set "+ "time=?,offset=? where id=1",
                new Object[]{String.valueOf(tm),String.valueOf(offset)});
    }
    @SuppressWarnings("SameParameterValue")
    public void updateActivationTrails(String lastfailed,String offset,String ttl){
        executeSql("update activation_trails set "
                +"lastfailed"
                +" =?, "
                +"offset=?"
                +", ttl="+ttl+" where id=1",
                new Object[]{String.valueOf(lastfailed),String.valueOf(offset)});
    }

    /**
     * Returns the name for a station id, or an empty string when none matches. With several
     * matches, the last row read wins.
     */
    public String getStationName(String stationcode){
        Cursor c=runQuery("select stationname from stations where id="+stationcode);
        String stationName="";
        while (c.moveToNext())stationName=c.getString(0);
        c.close();
        return stationName;
    }
    public String getStationId(String stationName){
        SQLiteDatabase db=getWritableDatabase();
        Cursor c=db.rawQuery("select id from stations where stationname=?",new String[]{String.valueOf(stationName)});
        int id=0;
        while (c.moveToNext())id=c.getInt(0);
        c.close();
        // An id of 0 is reported as an empty string, since 0 is also the value left when nothing
        // matches.
        if(id==0)return "";
        else return Integer.toString(id);
    }
    /**
     * Returns an open cursor, which the caller must close.
     */
    public Cursor runQuery(String query){
        SQLiteDatabase db=getWritableDatabase();
        return db.rawQuery(query,null);
    }

    /**
     * Returns the stored offset of row 1 in elapsedtime, or an empty string when the row is
     * missing.
     */
    public String getElapsedOffset(){
        String offset="";
        Cursor c=runQuery("select offset from elapsedtime where id=1");
        while (c.moveToNext())offset=c.getString(0);
        c.close();
        return offset;
    }
    public String getClassName(String id){
        String classname="";
        Cursor c=runQuery("select  classes.classname from classes where id="+id);
        while (c.moveToNext())classname=c.getString(0);
        c.close();
        return classname;
    }
    /**
     * Joins the travel to its class and returns the class name, or an empty string.
     */
    public String getClassNameByTravelId(String travelid){
        String classname="";
        Cursor c=runQuery("select classes.classname from travels,classes where travels.id="+travelid
        +" and travels.classid=classes.id");
        while (c.moveToNext())classname=c.getString(0);
        c.close();
        return classname;
    }
    public String getTravelName(String id){
        String travelname="";
        Cursor c=getWritableDatabase().rawQuery("select travelname from travels where id=?",new String[]{String.valueOf(id)});
        while (c.moveToNext())travelname=c.getString(0);
        c.close();
        return travelname;
    }
    /**
     * Finds every section whose rows include both stations and takes the difference of their dist
     * values as the gap along that section. It then averages the gaps. Example: sections giving 12
     * and 40, and 5 and 25, yield gaps of 28 and 20 and an average of 24. If no section is shared,
     * it returns 0.
     */
    public double getAverageDistance(String station1,String station2){
        ArrayList<String> sections=new ArrayList<>();
        Cursor c=runQuery("select sectionid from sections where stationid="+station1
                +" or stationid="+station2+"  GROUP by sectionid HAVING count(stationid)=2");
        while (c.moveToNext()){
            sections.add(c.getString(0));
        }
        c.close();
        ArrayList<Double> distances=new ArrayList<>();
        for(String sec:sections){
            c=runQuery("select dist from sections where (stationid="+ station1
                    +" or stationid="+station2+") and sectionid="+sec);
            ArrayList<Double> dis=new ArrayList<>();
            while (c.moveToNext()){
                dis.add(Double.parseDouble(c.getString(0)));
            }
            c.close();
            // A section that returns anything other than two dist rows counts as a gap of 0, and
            // that 0 still lowers the average.
            if(dis.size()==2) {
                double distance=Math.abs(dis.get(0)-dis.get(1));
                distances.add(distance);
            }
            else distances.add(0d);
        }
        if(distances.size()>0){
            if (distances.size()>1){
                double sum=0;
                for(Double d:distances){
                    sum+=d;
                }
                return sum/distances.size();
            }else{
                return distances.get(0);
            }
        }else return 0;
    }
    /**
     * Scratch list of table names to drop, cleared and refilled by onUpgrade and onDowngrade each
     * time.
     */
    public final List<String> tables=new ArrayList<>();
    public final Context context;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each array item is one statement, run in array order.
        String[] create_db_sql=context.getResources().getStringArray(R.array.database_data);
        for(String sql:create_db_sql)db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        tables.clear();
        tables.add("settings");
        tables.add("classes");
        tables.add("directions");
        tables.add("stations");
        tables.add("sections");
        tables.add("travels");
        tables.add("travelsdata");
        tables.add("subclasses");
        tables.add("priceprofiles");
        tables.add("latest_search");
        tables.add("saved_search");
        tables.add("saved_travels");
        tables.add("safty");
        tables.add("profiles");
        tables.add("classes_profiles");
        tables.add("profiles_coeffs");
        // Activation tables are dropped only for target versions below 85, so later upgrades keep
        // the activation state. elapsedtime is never dropped here.
        if(newVersion<85) {
            tables.add("activation_status");
            tables.add("activation_trails");
        }
        for(String table:tables)db.execSQL("DROP table if exists "+table);
        onCreate(db);
    }
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops every listed table, including the activation tables and elapsedtime,
        // before rebuilding.
        tables.clear();
        tables.add("settings");
        tables.add("classes");
        tables.add("directions");
        tables.add("stations");
        tables.add("sections");
        tables.add("travels");
        tables.add("travelsdata");
        tables.add("subclasses");
        tables.add("priceprofiles");
        tables.add("latest_search");
        tables.add("saved_search");
        tables.add("saved_travels");
        tables.add("safty");
        tables.add("profiles");
        tables.add("classes_profiles");
        tables.add("profiles_coeffs");

        tables.add("activation_status");
        tables.add("activation_trails");
        tables.add("elapsedtime");
        for(String table:tables)db.execSQL("DROP table if exists "+table);
        onCreate(db);
    }
    /**
     * Returns the value for key, or an empty string when the key is missing.
     */
    public String getSetting(String key){
        SQLiteDatabase db=getWritableDatabase();
        Cursor c=db.rawQuery("select value from settings where key=?",new String[]{String.valueOf(key)});
        String value="";
        while (c.moveToNext())value=c.getString(0);
        c.close();
        return value;
    }
    /**
     * Only changes an existing key; a missing key is not inserted.
     */
    public void updateSetting(String key,String value){
        executeSql("update settings set value =? where key=?",new Object[]{String.valueOf(value),String.valueOf(key)});
    }
    public String getProfileId(String profileName){
        SQLiteDatabase db=getWritableDatabase();
        Cursor c=db.rawQuery("select id from profiles where profilename=?",new String[]{String.valueOf(profileName)});
        int id=0;
        while (c.moveToNext())id=c.getInt(0);
        c.close();
        if(id==0)return "";
        else return Integer.toString(id);
    }
    public String getTravelId(String travelName){
        SQLiteDatabase db=getWritableDatabase();
        Cursor c=db.rawQuery("select  travels.id from travels where travelname=?",new String[]{String.valueOf(travelName)});
        String id="";
        while (c.moveToNext())id=c.getString(0);
        c.close();
        return id;
    }
    public String getProfileName(String profileId){
        String profileName="";
        Cursor c=runQuery("select profilename from profiles where id="+profileId);
        while (c.moveToNext())profileName=c.getString(0);
        c.close();
        return profileName;
    }
    public String getClassId(String classname){
        SQLiteDatabase db=getWritableDatabase();
        Cursor c=db.rawQuery("select  classes.id from classes where classname=?",new String[]{String.valueOf(classname)});
        String id="";
        while (c.moveToNext())id=c.getString(0);
        c.close();
        return id;
    }
    /**
     * Builds "first-last" from the stations on the rows of this travel with the smallest and
     * largest travelsdata id. SQLite fills a bare column in a min or max query from the row that
     * holds that extreme. With no rows, both ids come back null, both names are empty and the
     * result is "-".
     */
    public String getTravelRoute(String travel){
        String route;
        Cursor c=runQuery("select min(ids),st_id from"
                +"(select travelsdata.id ids,stationid st_id from travelsdata  WHERE travelid="+travel+")");
        String firstid="";
        while (c.moveToNext())firstid=c.getString(1);
        c.close();
        String firstst=getStationName(firstid)+"-";
        c=runQuery("select max(ids),st_id from"
                +"(select travelsdata.id ids,stationid st_id from travelsdata  WHERE travelid="+travel+")");
        String secondid="";
        while (c.moveToNext())secondid=c.getString(1);
        c.close();
        String secondst=getStationName(secondid);
        route=firstst+secondst;
        return route;
    }

}
