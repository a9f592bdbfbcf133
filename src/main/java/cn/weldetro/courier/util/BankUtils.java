/*
 * Builds two static lookup tables for bank records. A display-name table comes from a fixed list.
 * A code table is read from the bank.xls asset: each sheet's name is looked up as a display name,
 * and every code in that sheet's second column is mapped to the record found. getBankByCode loads
 * the workbook on demand while the code table is empty. getBankByName refills the name list on
 * demand, so the workbook can be imported before init fills names. getBankIconRes is a separate
 * case-insensitive code-to-drawable chain.
 */
package cn.weldetro.courier.util;

import android.text.TextUtils;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Commonlybank;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BankUtils {
    public static int MAX_RETRY_COUNT = 8;
    public static int RETRY_DELAY = 3;

	/**
	 * Display name to record holding the code and official name; keys come only from
	 * populateBankNames.
	 */
	private static Map<String, Commonlybank> bankByName = new HashMap<String, Commonlybank>();
	/**
	 * Bank code to record; several codes can share one record object taken from bankByName.
	 */
	private static Map<String, Commonlybank> bankByCode = new HashMap<String, Commonlybank>();

    /**
     * Sheets load first; importing the first sheet calls getBankByName, which fills the empty name
     * table. The second fill then replaces every name entry with a new record, so bankByCode keeps
     * references to the records from the first fill.
     */
    public static void init() {
        loadBankSheets();
        populateBankNames();
    }
    
    
    /**
     * Returns null for any name not in the fixed list; the list is refilled only when the table is
     * empty.
     */
    private static Commonlybank getBankByName(String bankName) {
    	if (bankByName != null && bankByName.size() == 0) {
    		populateBankNames();
    	}
		return bankByName.get(bankName);
    }
    
    /**
     * Each call builds new records and replaces any existing entry with the same display name.
     */
    private static void populateBankNames() {
		putBank("渤海银行", "318110000014", "渤海银行股份有限公司");
		putBank("工商银行", "102100099996", "中国工商银行");
		putBank("光大银行", "303100000006", "中国光大银行");
		putBank("广发银行", "306581000003", "广发银行股份有限公司");
		putBank("恒丰银行", "315456000105", "恒丰银行");
		putBank("建设银行", "105100000017", "中国建设银行股份有限公司总行");
		putBank("交通银行", "301290000007", "交通银行");
		putBank("民生银行", "305100000013", "中国民生银行");
		putBank("农业银行", "103100000026", "中国农业银行股份有限公司");
		putBank("平安银行（深圳发展银行）", "313584099990", "平安银行");
		putBank("兴业银行", "309391000011", "兴业银行总行");
		putBank("中国邮政储蓄", "403100000004", "中国邮政储蓄银行有限责任公司");
		putBank("招商银行", "308584000013", "招商银行股份有限公司");
		putBank("中国银行", "104100000004", "中国银行总行");
    }
    
	/**
	 * showName is used only as the key; the record stores just the code and the official name.
	 */
	private static void putBank(String showName, String bankCode, String bankOfficialName) {
		Commonlybank bankInfo = new Commonlybank();
		bankInfo.setBankcode(bankCode);
		bankInfo.setBankname(bankOfficialName);
		bankByName.put(showName, bankInfo);
	}

    /**
     * Read or parse failures are printed and leave bankByCode unchanged; the stream is closed in
     * finally whichever path is taken.
     */
    private static void loadBankSheets() {
        InputStream inputStream = null;
        try {
            inputStream = RrkdApplication.getInstance().getResources().getAssets().open("bank.xls");
            Sheet[] sheets = parseSheets(inputStream);
            importSheets(sheets);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null array from a failed parse imports nothing.
     */
    private static void importSheets(Sheet[] sheets) {
        if (sheets != null) {
            for (int i = 0; i < sheets.length; ++i) {
                importSheet(sheets[i]);
            }
        }
    }

    private static void importSheet(Sheet sheet) {
        // The sheet is skipped unless the sheet has at least 2 columns. Entries are read from index 1 on,
        // so index 0 is never imported, and empty values are skipped.
        if (sheet != null && sheet.getColumns() >= 2) {
            // Index 1 is the second column; row 0 is skipped by the loop below.
            Cell[] column = sheet.getColumn(1);
            if (column != null) {
                for (int i = 1; i < column.length; ++i) {
                    if (!TextUtils.isEmpty(column[i].getContents())) {
						// The sheet name must equal a display name exactly or the code maps to
						// null. A code found in two sheets keeps the later sheet's record.
						bankByCode.put(column[i].getContents(), getBankByName(sheet.getName()));
                    }
                }
            }
        }
    }

	/**
	 * Returns null on an I/O or workbook format error, so importSheets does nothing.
	 */
	private static Sheet[] parseSheets(InputStream inputStream) {
        try {
            return Workbook.getWorkbook(inputStream).getSheets();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (BiffException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * While the table stays empty, for example after a failed load, every call tries the asset
	 * again. An unknown code returns null.
	 */
	public synchronized static Commonlybank getBankByCode(String bankCode) {
		if (bankByCode != null && bankByCode.size() == 0) {
			loadBankSheets();
		}
		return bankByCode.get(bankCode);
	}
	
    /**
     * 获取银行图标
     * 
     * @param bankcode
     *            银行编码
     * @return 图标ResId
     */
    public static int getBankIconRes(String bankcode) {
    	// 0 is returned when no branch matches the code.
    	int bankIconRes = 0;
        
        // bankcode must not be null. Codes are compared ignoring case, and two codes below have no
        // entry in populateBankNames.
        if (bankcode.equalsIgnoreCase("102100099996")) {
            bankIconRes = R.drawable.icon_gsyh;
        } else if (bankcode.equalsIgnoreCase("103100000026")) {
            bankIconRes = R.drawable.icon_nyyh;
        } else if (bankcode.equalsIgnoreCase("104100000004")) {
            bankIconRes = R.drawable.icon_zgyh;
        } else if (bankcode.equalsIgnoreCase("105100000017")) {
            bankIconRes = R.drawable.icon_jsyh;
        } else if (bankcode.equalsIgnoreCase("301290000007")) {
            bankIconRes = R.drawable.icon_jtyh;
        } else if (bankcode.equalsIgnoreCase("303100000006")) {
            bankIconRes = R.drawable.icon_gdyh;
        } else if (bankcode.equalsIgnoreCase("304100040000")) {
            bankIconRes = R.drawable.icon_hxyh;
        } else if (bankcode.equalsIgnoreCase("305100000013")) {
            bankIconRes = R.drawable.icon_msyh;
        } else if (bankcode.equalsIgnoreCase("306581000003")) {
            bankIconRes = R.drawable.icon_gfyh;
        } else if (bankcode.equalsIgnoreCase("307584007998")) {
            bankIconRes = R.drawable.icon_szfzyh;
        } else if (bankcode.equalsIgnoreCase("308584000013")) {
            bankIconRes = R.drawable.icon_zsyh;
        } else if (bankcode.equalsIgnoreCase("309391000011")) {
            bankIconRes = R.drawable.icon_xyyh;
        } else if (bankcode.equalsIgnoreCase("313584099990")) {
            bankIconRes = R.drawable.pingan;
        } else if (bankcode.equalsIgnoreCase("318110000014")) {
            bankIconRes = R.drawable.icon_bhyh;
        } else if (bankcode.equalsIgnoreCase("403100000004")) {
            bankIconRes = R.drawable.icon_yzcxyh;
        }else if (bankcode.equalsIgnoreCase("315456000105")) {
            bankIconRes = R.drawable.icon_hfyh;
        }
        return bankIconRes;
    }
}
