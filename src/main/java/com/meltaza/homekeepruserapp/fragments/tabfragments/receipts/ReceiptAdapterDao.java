/*
 * Holds one row of the receipts list: three display strings, the receipts the row stands for, a
 * category name, a numeric sort key and an AdapterType tag. ReceiptsAdapter shows text1 to text3
 * in the row and decides from the receipt list whether a tap opens one receipt or a list of them.
 * When a row has several receipts, the whole object is passed to the next fragment through a
 * Bundle, which is why both it and its enum are Serializable.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiptAdapterDao implements Serializable {

    private AdapterType adapterType;
    private String text1;
    private String text2;
    private String text3;
    /**
     * Receipts grouped under this row. ReceiptsAdapter opens a single entry directly and shows two
     * or more in a secondary list. This is null when a constructor is given null.
     */
    private ArrayList<Receipt> receiptArray;
    private String categoryName;
    /**
     * Stays at 0.0 when the six-argument constructor is used, since no value is assigned there.
     */
    private double sortNumber;

    public ReceiptAdapterDao(AdapterType adapterType, String text1, String text2, String text3, ArrayList<Receipt> receiptArray, String categoryName) {
        this.adapterType = adapterType;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.receiptArray = receiptArray;
        this.categoryName = categoryName;
    }

    public ReceiptAdapterDao(AdapterType adapterType, String text1, String text2, String text3, ArrayList<Receipt> receiptArray, String categoryName, double sortNumber) {
        this.adapterType = adapterType;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.receiptArray = receiptArray;
        this.categoryName = categoryName;
        this.sortNumber = sortNumber;
    }

    /**
     * Wraps one receipt in a new one-element list, so getReceiptArray().get(0) returns it. A null
     * argument still gives a list of size one that holds null.
     */
    public ReceiptAdapterDao(AdapterType adapterType, String text1, String text2, String text3, Receipt receiptAdapterDao, String categoryName, double sortNumber) {
        this.adapterType = adapterType;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.receiptArray = new ArrayList<Receipt>();
        this.receiptArray.add(receiptAdapterDao);
        this.categoryName = categoryName;
        this.sortNumber = sortNumber;
    }


    public AdapterType getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(AdapterType adapterType) {
        this.adapterType = adapterType;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public ArrayList<Receipt> getReceiptArray() {
        return receiptArray;
    }

    public void setReceiptArray(ArrayList<Receipt> receiptArray) {
        this.receiptArray = receiptArray;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public double getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(double sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * The kind of grouping a row represents. It is stored with the row and carried along when the
     * row is serialized into a Bundle.
     */
    public enum AdapterType implements Serializable{
        SIMPLE,
        BY_CATEGORY,
        BY_VENDOR,
    }
}
