/*
 * Builds a flat list for a sectioned bank-card picker for each payment type and caches it together
 * with its section index. init must run for a payment type before getDepositCardList, getPosition
 * or getIndexList; otherwise they throw. init also replaces any earlier entry for that type. The
 * three public maps share the payment type as their key and hold the card list, each section
 * label's list position, and the ordered section labels.
 */
package ctrip.android.pay.view.utils;

import ctrip.android.pay.view.viewmodel.CardTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DepositCardSelectUtil {
	public HashMap<Integer, ArrayList<CardTableModel>> cacheMap = new HashMap<Integer, ArrayList<CardTableModel>>();
	
	public HashMap<Integer, HashMap<String, Integer>> indexCacheMap = new HashMap<Integer, HashMap<String, Integer>>();
	
	public HashMap<Integer, ArrayList<String>> indexStrCacheMap = new HashMap<Integer, ArrayList<String>>();
	
	/**
	 * Lookup keys into indexCardMap, in display order: "-1" for the first group, then the letters
	 * A to Z, then an empty key.
	 */
	private String[] indexs = { "-1", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "" };
	
	/**
	 * When true, type 4180 skips the "-1" group and adds no header rows.
	 */
	private boolean mIsRestrictCard;
	public DepositCardSelectUtil(boolean isRestrictCard) {
		mIsRestrictCard = isRestrictCard;
	}
	public void init(int paymentType, Map<String, ArrayList<CardTableModel>> indexCardMap) {
		// All three maps are cleared together so an old index cannot outlive a rebuilt list that
		// has no headers.
		if(cacheMap.get(paymentType)!=null){
			cacheMap.remove(paymentType);
			indexCacheMap.remove(paymentType);
			indexStrCacheMap.remove(paymentType);
		}
		ArrayList<CardTableModel> depositCardList = new ArrayList<CardTableModel>();
		ArrayList<String> indexStrList = new ArrayList<String>();
		HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
		
		switch(paymentType){
		// For each key that has cards, type 4180 can add a header row (CategoryBitmap -1, ItemName
		// set to the letter, or to a fixed label for "-1"). The header is followed by that key's
		// cards that are not card organizations. Example: key "A" with two banks yields header
		// "A", then both banks.
		case 4180:
			if(indexCardMap != null){
				try {
					for (String index : indexs) 
					{
						if (!mIsRestrictCard || !"-1".equals(index)) {
							CardTableModel modelTag = new CardTableModel();
							modelTag.CategoryBitmap = -1;
							ArrayList<CardTableModel> cardList = indexCardMap.get(index);
							if (cardList != null && !cardList.isEmpty()) 
							{
								if (!mIsRestrictCard) {
									// Reassigning the loop variable changes only this header's
									// label; the lookup above has already used the original key.
									index=("-1".equals(index)? "热门银行" : index);
									modelTag.ItemName=(index);
									depositCardList.add(modelTag);
								}
								
								for (CardTableModel bank : cardList)
									if (!bank.isCardOrganization)
									{
										depositCardList.add(bank);
									}
								
							}
						}
					}
				} catch (Exception e) {
				}
				
			}
			break;
		// Type 4192 keeps only card-organization entries from every key. It adds no header rows
		// and orders the entries by DataSort, ascending.
		case 4192:
			if (indexCardMap != null) {
				depositCardList.clear();
				for (String index : indexs) {
					ArrayList<CardTableModel> cardList = indexCardMap.get(index);
					if (cardList != null && !cardList.isEmpty()) {
						for (CardTableModel bank : cardList) {
							if (bank.isCardOrganization) {
								depositCardList.add(bank);
							}
						}
					}
				}
				
				Collections.sort(depositCardList, new Comparator<CardTableModel>() {
					@Override
					public int compare(CardTableModel lhs, CardTableModel rhs) {
						// DataSort is compared as a number, so 9 sorts before 10.
						return Double.compare(lhs.DataSort, rhs.DataSort);
					}
	            });
			}
			break;
		}
		
		// Header rows are the entries whose CategoryBitmap is -1. Each one maps its label to its
		// list position and appends the label to the ordered list. A label containing "热门" is
		// stored under that substring rather than the full label.
		if(depositCardList.size() >= 0){
			cacheMap.put(paymentType, depositCardList);
			for(int i = 0; i < depositCardList.size(); i++){
				CardTableModel model = depositCardList.get(i);
				int categoryBitmap = model.CategoryBitmap;
				String itemName = model.ItemName;
				
				if(-1 == categoryBitmap)
				{
					if (itemName.contains("热门")) {
						indexMap.put("热门", i);
						indexStrList.add("热门");
					}
					else{
						indexMap.put(itemName, i);
						indexStrList.add(itemName);
					}	
				}
			}
			// With no header rows (type 4192, restricted mode, or an unhandled type), no index
			// entry is stored, and getIndexList then returns a new empty list.
			if(!indexMap.isEmpty()){
				indexCacheMap.put(paymentType, indexMap);
				indexStrCacheMap.put(paymentType, indexStrList);
			}
		}
	}
	
	
	public ArrayList<CardTableModel> getDepositCardList(int paymentType) {
		if(cacheMap.get(paymentType)==null){
			throw new RuntimeException("Must call initDepositCardList() before this.");
		}
		return cacheMap.get(paymentType);
	}
	
	
	/**
	 * Turns a position in the section index into a list position. Example: position 2 takes the
	 * third label and returns the row where its header sits. Returns -1 when no index is stored or
	 * when position is past the last label.
	 */
	public int getPosition(int paymentType, int position) {
		if(cacheMap.get(paymentType)==null){
			throw new RuntimeException("Must call initDepositCardList() before this.");
		}
		int intPosition = -1;
		if (indexCacheMap.containsKey(paymentType) && indexCacheMap.get(paymentType) != null && position < indexStrCacheMap.get(paymentType).size()) 
		{
			String key = indexStrCacheMap.get(paymentType).get(position);
			intPosition = indexCacheMap.get(paymentType).get(key);
		}
		return intPosition;
	}
	
	public ArrayList<String> getIndexList(int paymentType)
	{
		if(cacheMap.get(paymentType)==null){
			throw new RuntimeException("Must call initDepositCardList() before this.");
		}
		return (indexStrCacheMap.containsKey(paymentType) && indexStrCacheMap.get(paymentType) != null) ? indexStrCacheMap.get(paymentType) : new ArrayList<String>();
	}
}
