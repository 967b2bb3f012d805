/*
 * Prices a shopping cart by splitting entries into three groups by pcaCode and sorting two groups
 * by ascending unit price. Two flag strings then choose which group discounts apply before the
 * group sums are added. calculateTheTotalPrice subtracts a coupon from that sum and passes the
 * result through fullSubPrice, which returns it unchanged.
 */
package com.u2u.yousheng.utils;

import com.u2u.yousheng.model.Usercartinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MathOrderPriceUtil {

	public static final String TAG = "MathOrderPriceUtil";

	/**
	 * The coupon is subtracted before fullSubPrice and the result is not clamped, so a coupon
	 * larger than the goods total gives a negative price.
	 */
	public static double calculateTheTotalPrice(List<Usercartinfo> userCartShowList, String isBlouseGroupPrice,
			String isSuitGroupPrice, String isFullSubPrice, double coup) {
		double price = calculateAllPriceAndBlouseAndSuit(userCartShowList, isBlouseGroupPrice, isSuitGroupPrice);
		price -= coup;
		price = fullSubPrice(price, isFullSubPrice);
		return price;
	}

	public static double calculateAllPriceAndBlouseAndSuit(List<Usercartinfo> userCartShowList, String isBlouseGroupPrice, String isSuitGroupPrice) {
		// 定义上衣,裙子,外套集合
		List<Usercartinfo> therList = new ArrayList<Usercartinfo>();
		List<Usercartinfo> suitList = new ArrayList<Usercartinfo>();
		List<Usercartinfo> blouseList = new ArrayList<Usercartinfo>();
		// Codes 0 and 2 go to the blouse group, 1 to the suit group, and 3 and 4 to the other
		// group; an entry with any other pcaCode joins no list and adds nothing to the total.
		for (Usercartinfo usercartinfo : userCartShowList) {
			int pcaCode = usercartinfo.getPcaCode();
			switch (pcaCode) {
			case 0:
			case 2:
				blouseList.add(usercartinfo);
				break;
			case 1:
				suitList.add(usercartinfo);
				break;
			case 3:
			case 4:
				therList.add(usercartinfo);
				break;
			}
		}
		// 对裙子和上衣集合商品按价格进行排序
		Collections.sort(blouseList, new Comparator<Usercartinfo>() {
			@Override
			public int compare(Usercartinfo lhs, Usercartinfo rhs) {
				return lhs.getProductPrice() > rhs.getProductPrice() ? 1 : (lhs.getProductPrice() == rhs.getProductPrice() ? 0 : -1);
			}
		});
		Collections.sort(suitList, new Comparator<Usercartinfo>() {
			@Override
			public int compare(Usercartinfo lhs, Usercartinfo rhs) {
				return lhs.getProductPrice() > rhs.getProductPrice() ? 1 : (lhs.getProductPrice() == rhs.getProductPrice() ? 0 : -1);
			}
		});
		double priceOne = 0;
		// The two flags are concatenated and then parsed: "1"+"0" gives 10, and "0"+"1" gives
		// "01", which parses to 1. Any other result leaves priceOne at 0, and a non-numeric flag
		// makes parseInt throw NumberFormatException.
		String priceFlag = isBlouseGroupPrice + isSuitGroupPrice;
		switch (Integer.parseInt(priceFlag)) {
		case 11:
			priceOne = calculateAllPrice(therList) + calculateBlouseAndSuit(blouseList, suitList);
			break;
		case 10:
			priceOne = calculateAllPrice(therList) + calculateAllPrice(suitList) + calculateBlouse(blouseList);
			break;
		case 1:
			priceOne = calculateAllPrice(therList) + calculateSuit(blouseList, suitList) + calculateAllPrice(blouseList);
			break;
		case 0:
			priceOne = calculateAllPrice(therList) + calculateAllPrice(suitList) + calculateAllPrice(blouseList);
			break;
		}
		return priceOne;
	}

	private static double calculateBlouseAndSuit(List<Usercartinfo> blouseList, List<Usercartinfo> suitList) {
		double price = calculateAllPrice(suitList);
		int bCount = 0;
		for (int i = 0; i < blouseList.size(); i++) {
			bCount += blouseList.get(i).getQuantity();
		}
		int sCount = 0;
		for (int i = 0; i < suitList.size(); i++) {
			sCount += suitList.get(i).getQuantity();
		}
		// 上衣和裙子任一类数量为0时，不算配对
		if (bCount > 0 && sCount > 0) {
			price -= Math.min(bCount%3, sCount) * 168;
		}
		return price + calculateBlouse(blouseList);
	}

	/**
	 * Blouse entries are only counted here, and the caller charges them in full. Example: 2 blouse
	 * units and 3 suit units at 300 each give 900 - min(2,3)*168 = 564.
	 */
	private static double calculateSuit(List<Usercartinfo> blouseList, List<Usercartinfo> suitList) {
		double price = calculateAllPrice(suitList);
		int bCount = 0;
		for (int i = 0; i < blouseList.size(); i++) {
			bCount += blouseList.get(i).getQuantity();
		}
		int sCount = 0;
		for (int i = 0; i < suitList.size(); i++) {
			sCount += suitList.get(i).getQuantity();
		}
		// 上衣和裙子任一类数量为0时，不算配对
		if (bCount > 0 && sCount > 0) {
			price -= Math.min(bCount, sCount) * 168;
		}
		return price;
	}

	/**
	 * Each entry is expanded into one slot per unit. For 5 units, 5/3 = 1 full group costs 998,
	 * and the 5 % 3 = 2 slots at indices 3 and 4 add their unit prices.
	 */
	private static double calculateBlouse(List<Usercartinfo> blouseList) {
		List<Usercartinfo> bList = new ArrayList<Usercartinfo>();
		for (int i = 0; i < blouseList.size(); i++) {
			int quantity = blouseList.get(i).getQuantity();
			for (int j = 0; j < quantity; j++) {
				bList.add(blouseList.get(i));
			}
		}
		int price = bList.size() / 3 * 998;
		if (bList.size() % 3 > 0) {
			for (int i = bList.size() - bList.size() % 3; i < bList.size(); i++) {
				price += bList.get(i).getProductPrice();
			}
		}
		return price;
	}

	public static double calculateAllPrice(List<Usercartinfo> userCartShowList) {
		double price = 0;
		for (Usercartinfo usercartinfos : userCartShowList) {
			price += (usercartinfos.getProductPrice() * usercartinfos.getQuantity());
		}
		return price;
	}

	/**
	 * Returns price unchanged whatever isFullSubPrice holds.
	 */
	public static double fullSubPrice(double price, String isFullSubPrice) {
		return price;
	}

}
