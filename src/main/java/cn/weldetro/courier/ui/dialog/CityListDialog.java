/*
 * Lets the user pick a province, city and county from three linked wheels filled from the city
 * database, preselecting names from a given address. onCreate loads all provinces. updateCities
 * then loads the chosen province's children and calls updateCountries, which loads the chosen
 * city's children and calls notifyAddressChanged. The wheel listeners restart this chain from the
 * wheel that moved, and while a wheel is being scrolled its per-step reloads are held back until
 * scrolling ends. The confirm and cancel buttons only report to the listener and do not dismiss
 * the dialog themselves.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.R;
import cn.weldetro.courier.db.CityDbHelper;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.DlgCity;
import cn.weldetro.courier.widget.wheel.OnWheelChangedListener;
import cn.weldetro.courier.widget.wheel.OnWheelScrollListener;
import cn.weldetro.courier.widget.wheel.WheelView;
import cn.weldetro.courier.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityListDialog extends Dialog {
	protected WheelView provinceWheel;
	protected WheelView cityWheel;
	protected WheelView countryWheel;
	protected CityAdapter provinceAdapter;
	protected CityAdapter cityAdapter;
	protected CityAdapter countryAdapter;
	/**
	 * provinceScrolling and cityScrolling are true between scroll start and scroll finish of their
	 * wheel; while set, that wheel's change listener skips the reload.
	 */
	private boolean provinceScrolling = false;
	private boolean cityScrolling = false;
	private boolean countryScrolling = false;
	private CityDbHelper dbHelper;

	private OnAddressSelectedListener addressListener;
	
	
	/**
	 * These lists are handed to the adapters by reference and are cleared and refilled in place,
	 * so each adapter reads the current contents.
	 */
	protected ArrayList<DlgCity> provinces = new ArrayList<DlgCity>();
	protected ArrayList<DlgCity> cities = new ArrayList<DlgCity>();
	protected ArrayList<DlgCity> countries = new ArrayList<DlgCity>();

	/**
	 * Supplies the names used to preselect each wheel; they are matched against every reloaded
	 * list, including after the user changes province or city.
	 */
	private Address intentAddress;

	public CityListDialog(Context context, int theme,
			OnAddressSelectedListener listener,Address address) {
		super(context, theme);
		this.addressListener = listener;
		this.intentAddress = address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView below, since a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_city_list, null);
		this.setContentView(view);

		view.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 当点击时，获取当前的省市区，并返回
						if (addressListener != null) {
							// An empty city or county list makes get throw
							// IndexOutOfBoundsException; it is caught here, so confirm then
							// reports nothing.
							try {
							    String provinceName = provinces.get(provinceWheel.getCurrentItem()).name;
							    String cityName = cities.get(cityWheel.getCurrentItem()).name;
							    String countryName = countries.get(countryWheel.getCurrentItem()).name;
                                addressListener.onAddressConfirmed(
                                        provinceName, cityName, countryName);

							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
					}
				});

		view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (addressListener != null) {
							addressListener.onCancel();
						}
					}
				});

		this.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
		dbHelper = CityDbHelper.getCitydbHelper(getContext().getApplicationContext());

		// Provinces are loaded once per creation; the city and county lists are reloaded on each
		// selection change.
		provinces.addAll(dbHelper.getAllProvince());

		provinceWheel = (WheelView) view.findViewById(R.id.province);
		cityWheel = (WheelView) view.findViewById(R.id.city);
		countryWheel = (WheelView) view.findViewById(R.id.country);
		
		provinceAdapter = new CityAdapter(getContext(), provinces);
		provinceWheel.setViewAdapter(provinceAdapter);

		provinceWheel.setVisibility(View.VISIBLE);
		cityWheel.setVisibility(View.VISIBLE);
		countryWheel.setVisibility(View.VISIBLE);

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// During a scroll each step would reload cities from the database; those steps are
				// skipped, and onScrollingFinished reloads once for the final position.
				if (!provinceScrolling) {
					// Exceptions from the reload, such as a position past the end of provinces,
					// are swallowed here.
					try {
						updateCities(newValue);
					} catch (Throwable e) {

					}
				}
			}
		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				provinceScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				provinceScrolling = false;
				try {
					updateCities(provinceWheel.getCurrentItem());
				} catch (Throwable e) {

				}
			}
		});

		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!cityScrolling) {
					updateCountries(newValue);
					Logger.info("CityListDialog", "newValue ------------------" + newValue);
				}
			}
		});

		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				cityScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				cityScrolling = false;
				try {
					Logger.info("CityListDialog", "newValue ------------------" + cityWheel.getCurrentItem());
					updateCountries(cityWheel.getCurrentItem());
				} catch (Throwable e) {
				}
			}
		});

		int provincePosi = findProvinceIndex();

		// Positions the province wheel first; the direct updateCities call that follows fills
		// cities and counties and sends the first onAddressChanged.
		provinceWheel.setCurrentItem(provincePosi);

		updateCities(provincePosi);

	}

	/**
	 * Returns the index of the first province whose name exactly equals the address's province. It
	 * returns 0 when there is no address, no province name or no match; for example, a match at
	 * the fourth entry returns 3.
	 */
	private int findProvinceIndex() {
		int p = 0;
		if (intentAddress != null && !TextUtils.isEmpty(intentAddress.getProvince())) {
			for (int i = 0; i < provinces.size(); i++) {
				DlgCity dc = provinces.get(i);
				if (dc.name.equals(intentAddress.getProvince())) {
					p = i;
					break;
				}
			}
		}
		return p;
	}

	/**
	 * A level whose list is empty is reported as empty text instead of being read from its wheel.
	 */
	protected void notifyAddressChanged() {
		String province = "";
		String city = "";
		String country = "";

		if (provinces != null && provinces.size() > 0) {
			province = provinces.get(provinceWheel.getCurrentItem()).name;
		}
		if (cities != null && cities.size() > 0) {
			city = cities.get(cityWheel.getCurrentItem()).name;
		}
		if (countries != null && countries.size() > 0) {
			country = countries.get(countryWheel.getCurrentItem()).name;
		}

		if (addressListener != null) {
			addressListener.onAddressChanged(province, city, country);
		}
	}

	/**
	 * When cities is not empty, newValue must be a valid index into it; when cities is empty the
	 * county wheel is simply cleared. In both cases the county wheel gets a fresh adapter, and
	 * findCountryIndex picks its position.
	 */
	protected void updateCountries(int newValue) {

		if (cities.size() == 0) {
			countries.clear();
		} else {

			DlgCity city = cities.get(newValue);
			Logger.info("CityListDialog", city.toString());
			countries.clear();
			if (dbHelper == null) {
				dbHelper = CityDbHelper.getCitydbHelper(getContext().getApplicationContext());
			}
			// Counties are the rows whose parent id is the selected city's id, the same query
			// updateCities uses one level up.
			List<DlgCity> arrlist = dbHelper.getAllCityByParentId(city.id);
			countries.addAll(arrlist);

		}
		int currentCountryPosi = findCountryIndex(countries);

		countryAdapter = new CityAdapter(getContext(), countries);
		countryWheel.setViewAdapter(countryAdapter);
		countryWheel.setCurrentItem(currentCountryPosi);

		notifyAddressChanged();
	}

	/**
	 * Follows the same rule as findProvinceIndex, matching the address's county against the
	 * freshly loaded list.
	 */
	private int findCountryIndex(List<DlgCity> arrlist) {
		int p = 0;
		if (intentAddress != null && !TextUtils.isEmpty(intentAddress.getCounty())) {
			for (int i = 0; i < arrlist.size(); i++) { 
					DlgCity dc = arrlist.get(i);
					if (dc.name.equals(intentAddress.getCounty())) {
						p = i;
						break;
					}
				}
		}
	
		return p;
	}

	private void updateCities(int newValue) {

		// newValue must index provinces, or get throws; the province wheel listeners catch and
		// discard that exception.
		DlgCity province = provinces.get(newValue);
		Logger.info("CityListDialog", province.toString());
		cities.clear();
		// Counties are cleared as well, so they never describe a city of the previous province
		// until updateCountries refills them.
		countries.clear();
		if (dbHelper == null) {
			dbHelper = CityDbHelper.getCitydbHelper(getContext().getApplicationContext());
		}

		List<DlgCity> arrlist = dbHelper.getAllCityByParentId(province.id);
		// The match is found on the query result before it is copied into cities; both hold the
		// same entries in the same order.
		int currentCityPosi = findCityIndex(arrlist);
		cities.addAll(arrlist);
		
		cityAdapter = new CityAdapter(getContext(), cities);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(currentCityPosi);

		// Reads back the position just set on the wheel, then cascades the update down to the
		// counties.
		int id = cityWheel.getCurrentItem();
		updateCountries(id);

	}

	private int findCityIndex(List<DlgCity> arrlist) {
		int p = 0;
		if (intentAddress != null && !TextUtils.isEmpty(intentAddress.getCity())) {
			for (int i = 0; i < arrlist.size(); i++) { 
					DlgCity dc = arrlist.get(i);
					if (dc.name.equals(intentAddress.getCity())) {
						p = i;
						break;
					}
				}
		}
		return p;
	}

	/**
	 * Shows each entry's name in the country_name text of a country_layout row. It reads the list
	 * it was given, so later changes to that list show through.
	 */
	public class CityAdapter extends AbstractWheelTextAdapter {

		protected ArrayList<DlgCity> items;

		protected CityAdapter(Context context, ArrayList<DlgCity> items) {
			super(context, R.layout.country_layout, 0);
			this.items = items;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index).name;
		}
	}

	/**
	 * onAddressChanged fires after every reload, onAddressConfirmed on the confirm button and
	 * onCancel on the cancel button.
	 */
	public interface OnAddressSelectedListener {

		public void onCancel();

		public void onAddressChanged(String province, String city,
				String country);

		public void onAddressConfirmed(String province, String city,
				String country);
	}
}
