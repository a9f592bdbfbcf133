/*
 * Reads and maintains a city lookup store built from three tables. The first is city_code, a
 * hierarchy where each row points to its parent through ParentID and level 1 rows are the top. The
 * second is same_city, whose rows carry Province, City, Country, Code and a CID. The third is
 * city_sata, which holds a version number in CM. Most lookups run one query, walk the cursor from
 * its first row to its last copying columns into DlgCity objects, close the cursor, and return a
 * list that is empty rather than null when nothing matches. Reads go through the static databaseRO
 * and writes through the static database, both inherited from Database; insertSameCity,
 * deleteAllSameCity and saveSameCity are the only writers.
 */
package cn.weldetro.courier.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.model.City;
import cn.weldetro.courier.model.DlgCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @describe 城市数据库
 */
public class CityDatabase extends Database {
	
	/**
	 * Tag under which query text and debug rows are logged.
	 */
	private static final String TAG = "CityDatabase";
	
	public CityDatabase(Context ctx, String dbUri) {
        // Passes the Context on to the parent together with true, the fixed name city_master and
        // version 1.
        super(ctx, true, "city_master", 1);
	}

	/**
     * 查询所有城市的省份数据
     *
     * @return
     */
    public static List<DlgCity> getAllProvince() {
        // Level 1 rows are the top of the city_code hierarchy; their ID is what
        // getAllCityByParentId expects as parentID to list the next level down.
        String szSql = "select ID,Code,Value,LevelID,ParentID from city_code where levelid = 1";
        Logger.info(TAG, szSql);
        // No selection arguments are passed because the statement has no placeholders.
        Cursor cursor = databaseRO.rawQuery(szSql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> provinceMap = new HashMap<String, String>();
        // A null or empty cursor skips the loop, so the caller gets an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor must sit on its first row before any read; the loop then reads getCount
            // rows, stepping with moveToNext at the end of each pass, so every row is read exactly
            // once.
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                // Columns are looked up by name on every pass, so their order in the select list
                // does not matter.
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                // Code is read as an int and joined to an empty string, so a stored code of 4201
                // becomes the text "4201".
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        // Closed on every path that obtained a cursor, whether or not it held rows.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

	/**
     * 查询有服务点的省份数据
     *
     * @return
     */
    public static List<DlgCity> getAllSameCityProvince() {
        // EXISTS keeps a province only when its Value text equals the province text of at least
        // one same_city row, so the two tables are linked by name rather than by code; a province
        // with no same_city row is left out.
        String szSql = "select ID,Code,Value,LevelID,ParentID from city_code t where levelid = 1 and exists (select 1 from same_city s where s.province = t.value)";
        Logger.info(TAG, szSql);
        Cursor cursor = databaseRO.rawQuery(szSql, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        Map<String, String> provinceMap = new HashMap<String, String>();
        // Rows become DlgCity objects exactly as in getAllProvince.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据父级城市的id,得到所有子城市的数据
     *
     * @param parentID
     * @return
     */
    public static List<DlgCity> getAllCityByParentId(int parentID) {
        // parentID is written into the SQL text as a decimal number, so 15 gives "where
        // parentid=15"; select * still works because columns are found by name below.
        Cursor cursor = databaseRO.rawQuery("select * from city_code where parentid=" + parentID, null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        // Every child row is returned, whether or not it has any same_city entry.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * 根据父级城市的id,得到所有子城市的数据
     *
     * @param parentID
     * @return
     */
    public static List<DlgCity> getAllCityByParentId_City(int parentID) {
        // Works like getAllCityByParentId but keeps a child only when its Value equals the City
        // text of some same_city row.
        Cursor cursor = databaseRO.rawQuery("select * from city_code t where parentid=" + parentID +" and exists (select 1 from same_city s where s.city = t.value or s.City = t.value)", null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * 根据父级城市的id,得到所有子城市的数据
     *
     * @param parentID
     * @return
     */
    public static List<DlgCity> getAllSameCityByParentId_(int parentID,String CID) {
        Cursor cursor = null;
        // The subquery is correlated through t: a child qualifies when some same_city row names it
        // as its city or country and also carries the CID bound to the single placeholder.
        String tempSql = "select 1 from same_city s where (s.city = t.value or s.country = t.value) and CID=?";
        // The placeholder sits inside tempSql, so the one-element argument array below lines up
        // with it; parentID goes into the text directly.
        String sql = "select * from city_code t where parentid=" + parentID +" and exists ("+tempSql+")";
        // String.valueOf turns a null CID into the text "null", and that text is what gets bound.
        cursor = databaseRO.rawQuery(sql, new String[]{String.valueOf(CID)});
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }



    /**
     * 根据父级城市的name,得到所有子城市的数据
     *
     * @param pName
     * @return
     */
    public static List<DlgCity> getAllSameCityByParentName(String pName,String cName) {
        Cursor cursor = null;
        // Queries same_city directly; both names must match in full, with no pattern matching.
        String tempSql = "select * from same_city where province = ? and city = ? ";
        cursor = databaseRO.rawQuery(tempSql, new String[]{String.valueOf(pName), String.valueOf(cName)});
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                // Only id, code and name are filled in; name comes from the Country column, while
                // levelId and parentId keep whatever DlgCity starts with.
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Country"));
                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据父级城市的id,得到所有服务点城市的数据
     *
     * @param parentID
     * @return
     */
    public static List<DlgCity> getAllSameCityByParentId(int parentID) {
        // Works like getAllSameCityByParentId_ but without the CID filter: a child qualifies when
        // any same_city row names it as its city or country.
        Cursor cursor = databaseRO.rawQuery("select * from city_code t where parentid=" + parentID +" and exists (select 1 from same_city s where s.city = t.value or s.country = t.value)", null);
        List<DlgCity> list = new ArrayList<DlgCity>(12);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                int id = cursor.getInt(cursor.getColumnIndex("ID"));
                int code = cursor.getInt(cursor.getColumnIndex("Code"));
                String value = cursor.getString(cursor.getColumnIndex("Value"));
                int levelId = cursor.getInt(cursor.getColumnIndex("LevelID"));
                int parentId = cursor.getInt(cursor.getColumnIndex("ParentID"));

                DlgCity sm = new DlgCity();
                sm.id = id;
                sm.code = code + "";
                sm.name = value;
                sm.levelId = levelId;
                sm.parentId = parentId;
                list.add(sm);
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * 根据选择的区域名称，查询对应服务点的CID
     * @param city
     * @return
     */
    public static String getSameCity(String city){

        // The city name must match the City column exactly.
        String strSql = "select * from same_city where City=?";
        Cursor cursor = databaseRO.rawQuery(strSql, new String[]{String.valueOf(city)});
        // Starts empty, so with no match the caller gets "" rather than null.
        String value="";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int nRows = cursor.getCount();
            for (int i = 0; i < nRows; i++) {
                // Each pass overwrites value, so when several rows share the city, the CID of the
                // last row the cursor yields is returned; rows with CID 3 and then 7 give "7".
                value = cursor.getString(cursor.getColumnIndex("CID"));
                cursor.moveToNext();
            }

        }
        if (cursor != null) {
            cursor.close();
        }

        return value;
    }

    

    
	/**
	 * 打印ParentID为374的城市编码数据
	 */
	public static void  getAllCode() {
		// A null column list selects every column, and the filter is fixed in the text.
		Cursor cursor = databaseRO.query("city_code", null, "ParentID=374" , null, null, null, null);
		if( cursor != null && cursor.getCount()>0 ) {
			cursor.moveToFirst();
			
			int nRows = cursor.getCount();
			for( int i = 0 ; i < nRows ; i++ ) {
				// Columns 0 and 2 are read by position, so the logged output depends on the
				// declared column order of city_code.
				String res = cursor.getString(0);
				String res1 = cursor.getString(2);
				Logger.info(TAG, res + " : " + res1);
				cursor.moveToNext();
			}
		
		}
		if (cursor != null) {
			cursor.close();
		}
	}
			
	/**
	 * 服务点查询
	 */
	public static void  getSameCitys(String cityName) {
		// The filter CID=2 is fixed in the text; each row logs its columns 0 and 2 by position.
		Cursor cursor = databaseRO.query("same_city", null, "CID=2" , null, null, null, null);
		if( cursor != null && cursor.getCount()>0 ) {
			cursor.moveToFirst();
			
			int nRows = cursor.getCount();
			for( int i = 0 ; i < nRows ; i++ ) {
				String res = cursor.getString(0);
				String res1 = cursor.getString(2);
				Logger.info(TAG, res + " : " + res1);
				cursor.moveToNext();
			}
		
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public static void  getAllCityList(String cityName) {
		Cursor cursor = databaseRO.query("same_city", null, "CID=2" , null, null, null, null);
		if( cursor != null && cursor.getCount()>0 ) {
			cursor.moveToFirst();
			
			int nRows = cursor.getCount();
			for( int i = 0 ; i < nRows ; i++ ) {
				String res = cursor.getString(0);
				String res1 = cursor.getString(2);
				cursor.moveToNext();
			}
		
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * 服务点查询
     */
	public static void  getAllCityList() {
		// Pairs each same_city row with every level 3 city_code row that shares its code; the
		// square brackets only quote the column name.
		Cursor cursor = databaseRO.rawQuery("SELECT * from same_city as a inner join city_code as b on a.[Code] = b.code where b.levelid = 3",null);
		if( cursor != null && cursor.getCount()>0 ) {
			cursor.moveToFirst();
			
			int nRows = cursor.getCount();
			for( int i = 0 ; i < nRows ; i++ ) {
				String res = cursor.getString(0);
				String res1 = cursor.getString(2);
				cursor.moveToNext();
			}
		
		}
		if (cursor != null) {
			cursor.close();
		}
	}
    
	
	/**
	 * 服务点所在城市，按拼音排序
	 */
	public static ArrayList<City>  getTestList() {
		// The subquery takes level 3 city_code rows whose code appears in same_city and collects
		// their distinct parent ids; the outer query returns those parent rows sorted by PinYin.
		// Two level 3 children under the same parent therefore still yield a single row for that
		// parent.
		Cursor cursor = databaseRO.rawQuery("select * from city_code where id in (select DISTINCT(parentid) from  city_code as a  inner join same_city as b on a.[code] = b.code where a.levelid = 3) order by PinYin asc",null);
		ArrayList<City> list = new ArrayList<City>(12);
		if( cursor != null && cursor.getCount()>0 ) {
			cursor.moveToFirst();
			
			int nRows = cursor.getCount();
			for( int i = 0 ; i < nRows ; i++ ) {
				// Columns 2 and 5 are read by position and passed to City in that order, so they
				// follow the declared column order of city_code.
				String res = cursor.getString(2);
				String res1 = cursor.getString(5);
				City sm = new City(res,res1);
				// Every entry built here is given type 1.
				sm.setType(1);
				list.add(sm);
				cursor.moveToNext();
			}
		
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	

	/**
	 * 服务点查询
	 * 根据市查询
	 * @param country 选择的城区
	 * @return
     */
	public static List<DlgCity> getAllSameProviceCity(String city,String country) {
		// DISTINCT applies to the pair of CID and Province, so one province can still come back in
		// more than one row if it has several CIDs.
		String szSql = "select distinct CID,Province from same_city where city = ? and country = ? ";
		Logger.info(TAG, szSql);
		Cursor cursor = databaseRO.rawQuery(szSql, new String[]{String.valueOf(city), String.valueOf(country)});
		List<DlgCity> list = new ArrayList<DlgCity>(12);
		// 保存省份的HashMap表
		Map<String, String> provinceMap = new HashMap<String, String>();
		Map<String, Integer> cidMap = new HashMap<String, Integer>();
		// With no rows both maps stay empty and an empty list is returned.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int cid = 0;
			int nRows = cursor.getCount();
			for (int i = 0; i < nRows; i++) {
				String province = cursor.getString(cursor.getColumnIndex("Province"));
				int cId = cursor.getInt(cursor.getColumnIndex("CID"));
				Logger.info(TAG, "province = " + province + "---- cid = " + cId);
				cid = cId;

				// Key and value are the same name, so the map acts as a set: rows (3, A), (5, A)
				// and (4, B) collapse to one entry for A and one for B.
				provinceMap.put(province, province);
				cidMap.put(province, cId);
				cursor.moveToNext();

			}

			Set<String> pkey = provinceMap.keySet();
			for (String k : pkey) {
				DlgCity sm = new DlgCity();
				sm.name = provinceMap.get(k);
				// Every entry gets the CID of the last row read for its province. List order
				// follows HashMap iteration, not the query.
				sm.CID = cidMap.get(k);
				list.add(sm);
			}

		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 服务点查询
	 * 通过省份查询省份下的所有城市数据
	 * @return
	 */
	public static List<DlgCity> getCityByParentId(int parentId, String province) {

		// parentId is written into the text and compared with CID, while province is bound inside
		// % wildcards, so it matches anywhere in the Province text; a null province becomes the
		// pattern %null%.
		Cursor cursor = databaseRO.rawQuery("select * from same_city where CID=" + parentId +" and Province LIKE ?", new String[]{"%" + province + "%"});
		List<DlgCity> list = new ArrayList<DlgCity>(12);
		// Keyed by city name, so a city found in several rows is listed only once.
		Map<String, String> cityHash = new HashMap<String, String>();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int nRows = cursor.getCount();
			for (int i = 0; i < nRows; i++) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				String code = cursor.getString(cursor.getColumnIndex("City"));
				cityHash.put(code, code);
				cursor.moveToNext();
			}

		}
		if (cursor != null) {
			cursor.close();
		}

		// The list is built after the cursor is closed; its order follows HashMap iteration rather
		// than the query, and every entry carries parentId as its CID.
		Set<String> pkey = cityHash.keySet();
		for (String k : pkey) {
			DlgCity sm = new DlgCity();
			sm.name = cityHash.get(k);
			sm.CID = parentId;
			list.add(sm);
		}

		return list;
	}

	public static long insertSameCity(ContentValues cv) {
		// Writes through database, not databaseRO, and hands back the result of its insert
		// unchanged.
		return database.insert("same_city", null, cv);
	}

	public static int deleteAllSameCity() {
		// With no where clause and no arguments, every same_city row is removed; the value from
		// delete comes back unchanged.
		return database.delete("same_city", null, null);
	}
	
	

	
	
	
	/**
	 * 根据父级城市的id,得到所有子城市(县级)的数据
	 * 
	 * @param parentID
	 * @return
	 */
	public static List<DlgCity> getCountryByParentId(int parentID, String city) {
		Cursor cursor = null;


		// CID comes from parentID written into the text, and city is bound inside % wildcards, so
		// any City text containing it matches.
		String szSql = "select * from same_city where CID=" + parentID +" and City LIKE ?";

		Logger.info(TAG, szSql);

		cursor = databaseRO.rawQuery(szSql, new String[]{"%" + city + "%"});
		List<DlgCity> list = new ArrayList<DlgCity>(12);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int nRows = cursor.getCount();
			for (int i = 0; i < nRows; i++) {
				int id = cursor.getInt(cursor.getColumnIndex("ID"));
				// Each row gives one entry named by its Country. Duplicates are kept, unlike in
				// getCityByParentId, and CID is the passed parentID rather than the row's own
				// value.
				String code = cursor.getString(cursor.getColumnIndex("Country"));
				DlgCity sm = new DlgCity();
				sm.CID = parentID;
				sm.name = code;
				list.add(sm);
				cursor.moveToNext();
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据父级城市的name,得到所有子城市(县级)的数据
	 *
	 * @param parentName
	 * @return
	 */
	public static List<DlgCity> getCountryByParentName(String parentName,String cityPid) {
		Cursor cursor = null;
		// Both names must match exactly; the second argument is compared with the city column.
		String szSql = "select * from same_city where province = ? and city = ? ";

		Logger.info(TAG, szSql);

		cursor = databaseRO.rawQuery(szSql, new String[]{String.valueOf(parentName), String.valueOf(cityPid)});
		List<DlgCity> list = new ArrayList<DlgCity>(12);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			int nRows = cursor.getCount();
			for (int i = 0; i < nRows; i++) {
				// Here CID comes from each row, unlike getCountryByParentId, which copies its
				// argument.
				int CID = cursor.getInt(cursor.getColumnIndex("CID"));
				String country = cursor.getString(cursor.getColumnIndex("Country"));
				DlgCity sm = new DlgCity();
				sm.CID = CID;
				sm.name = country;
				list.add(sm);
				cursor.moveToNext();
			}

		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	// 查询版本号
	public static int getSameCityVersion() {
		// Reads the city_sata row named version, whose CM column holds the number that
		// saveSameCity writes.
		String szSql = "select * from city_sata where statname='version'";
		Cursor cursor = null;
		int version = 0;
		cursor = databaseRO.rawQuery(szSql, null);
		if( cursor != null ) {
			// moveToFirst is called before the count check; the check alone guards the read, so
			// when no row exists, version stays 0.
			cursor.moveToFirst();
			if( cursor.getCount() > 0 ) {
				version = cursor.getInt(cursor.getColumnIndex("CM"));
			}
		}
		if( cursor != null ) cursor.close();
		return version;
	}
	
	// 查询城市所属于的省份
	public static String getCityProvince( String szCity ) {
		// The argument is bound with a trailing %, which makes this a prefix match on city. Only
		// the first province returned is used, so a prefix shared by cities in two provinces
		// yields whichever the cursor gives first.
		String szSql = "select distinct province from same_city where city like ?";
		Cursor cursor = null;
		// Stays "" when nothing matches; a null szCity becomes the pattern null%.
		String r = "";
		cursor = databaseRO.rawQuery(szSql, new String[]{szCity + "%"});
		if( cursor != null ) {
			cursor.moveToFirst();
			if( cursor.getCount() > 0 ) {
				r = cursor.getString(0);
			}
		}
		if( cursor != null ) cursor.close();
		return r;
	}
	
	//保存城市版本号
	public static void saveSameCity(int sameCiytVersion) {
		// An update only: if no version row exists, nothing is written and getSameCityVersion
		// keeps returning 0. The number is written into the text, so 12 gives "set CM=12".
		String szSql = "update city_sata set CM="+sameCiytVersion+" where statname='version'";
		database.execSQL(szSql);
	}
}
