/*
 * Keeps one process-wide helper that opens the city database file under the app's files directory
 * and forwards city, province and county lookups to static methods of CityDatabase. Construction
 * only builds a CityDatabase for its side effect, so getCitydbHelper has to run before the other
 * methods can rely on it. saveSameCity(String) parses a pipe-separated text of comma-separated
 * rows and inserts each well-formed row.
 */
package cn.weldetro.courier.db;

import android.content.ContentValues;
import android.content.Context;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.model.City;
import cn.weldetro.courier.model.DlgCity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CityDbHelper {
	private static final String TAG = "CityDbHelper";
	/**
	 * Created on the first getCitydbHelper call; later calls return it unchanged and ignore their
	 * context.
	 */
	private static CityDbHelper cityHelper = null;
	private CityDbHelper(Context context) {
		super();
		String dbApp = context.getFilesDir()+ File.separator +"city_master";
		// The new instance is not kept; every method below goes through CityDatabase's static
		// methods instead.
		new CityDatabase(context, dbApp);
	}
	public static CityDbHelper getCitydbHelper(Context context)
	{
		if(cityHelper==null)
		{
			cityHelper = new CityDbHelper(context);
		}
		return cityHelper;
	}
	public void getAllCode() {
		CityDatabase.getAllCode();
	}
	public List<DlgCity> getAllProvince()
	{
		return CityDatabase.getAllProvince();
	}
	public List<DlgCity> getAllSameCityProvince()
	{
		return CityDatabase.getAllSameCityProvince();
	}
	public List<DlgCity> getAllCityByParentId(int ID)
	{
		return CityDatabase.getAllCityByParentId(ID); 
	}
	public List<DlgCity> getAllCityByParentId_City(int ID)
	{
		return CityDatabase.getAllCityByParentId_City(ID);
	}
	
	public List<DlgCity> getAllCityByParentId_(int ID , String CID)
	{
		return CityDatabase.getAllSameCityByParentId_(ID , CID);
	}
	
	public List<DlgCity> getAllCityByParentName(String ProvinceName, String CityName)
	{
		return CityDatabase.getAllSameCityByParentName(ProvinceName, CityName);
	}
	
	public List<DlgCity> getAllSameCityByParentId(int ID)
	{
		return CityDatabase.getAllSameCityByParentId(ID);
	}
	public String getsame_city(String sign)
	{
		return CityDatabase.getSameCity(sign);
	}
	public ArrayList<City> getTestList()
	{
		return  CityDatabase.getTestList();
	}
	public List<DlgCity> getAllProviceCity(String city ,String country)
	{
		return CityDatabase.getAllSameProviceCity(city,country);
	}
	
	public List<DlgCity> getCityByParentId(int parentId,String countryName)
	{
		return CityDatabase.getCityByParentId(parentId,countryName);
	}
	/**
	 * Returns true once all rows have been processed, even if some were skipped for a wrong column
	 * count; returns false only when an exception escapes the loop, and rows inserted before it
	 * stay.
	 */
	public boolean saveSameCity(String citys)
	{
		boolean re = false;
		try 
		{
			String city = citys;
			// The pipe is escaped because split takes a regex. Example:
			// "1,2,0101,P,C,X|3,4,0102,P,D" gives one six-column and one five-column row.
			String[] rows = city.split("\\|");
			for(String row:rows)
			{
				String[] coloums = row.split(",");
				if(coloums.length==6)
				{
					// When the fifth column holds this fixed label, the county name from the sixth
					// column is stored as the city.
					if("省直辖县级行政区划".equals(coloums[4]))
					{
						coloums[4] = coloums[5];
					}
					
					ContentValues cv = new ContentValues();
					cv.put("ID", coloums[0]);
					cv.put("CID", coloums[1]);
					cv.put("Code", coloums[2]);
					cv.put("Province", coloums[3]);
					cv.put("City", coloums[4]);
					cv.put("Country", coloums[5]);
					
					long r = CityDatabase.insertSameCity(cv);
					Logger.info(TAG, r);
				}
				else if(coloums.length==5)
				{
					ContentValues cv = new ContentValues();
					cv.put("ID", coloums[0]);
					cv.put("CID", coloums[1]);
					cv.put("Code", coloums[2]);
					cv.put("Province", coloums[3]);
					cv.put("City", coloums[4]);
					// Five-column rows have no county, so the city name fills Country too; the
					// second example row stores D as both City and Country.
					cv.put("Country",coloums[4]);
					
					long r = CityDatabase.insertSameCity(cv);
					Logger.info(TAG, r);
					Logger.info(TAG, row);
				}
				else 
				{
					// Rows with any other column count are logged and skipped.
					Logger.error(TAG, row);
				}
			}
			re = true;
		}
		catch(Exception e)
		{
			
		}
		
		return re;
	}
	public void deleteAllCity()
	{
		CityDatabase.deleteAllSameCity();
	}
	public List<DlgCity> getCountryByParentId(int cityId, String countryName)
	{
		return CityDatabase.getCountryByParentId(cityId, countryName);
	}
	public List<DlgCity> getCountryByParentName(String cityname, String countryName)
	{
		return CityDatabase.getCountryByParentName(cityname, countryName);
	}
	public int getSameCityVersion()
	{
		return CityDatabase.getSameCityVersion();
	}
	public String getCityProvince(String sign)
	{
		return CityDatabase.getCityProvince(sign);
	}
	public void saveSameCity(int version)
	{
		CityDatabase.saveSameCity(version);
	}
	
}
