/*
 * Plain holder for a card's barcode: the card number, the barcode value, an image string with its
 * type, and a height and width. Equality and hashing are written out by hand over the same six
 * fields, with two nulls counting as equal.
 */
package com.belvarix.pelnotro.models;

public class Barcode {
    private String cardNo;
    private String barCodeImage;
    private String imageType;
    private int height;
    private int width;
    private String barCode;

    public Barcode() {
    }

    public Barcode(String cardNo, String barCodeImage, String imageType, int height, int width, String barCode) {
        this.cardNo = cardNo;
        this.barCodeImage = barCodeImage;
        this.imageType = imageType;
        this.height = height;
        this.width = width;
        this.barCode = barCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public String getBarCodeImage() {
        return barCodeImage;
    }

    public String getCardNo() {
        return cardNo;
    }

    public int getHeight() {
        return height;
    }

    public String getImageType() {
        return imageType;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Barcode barcode = (Barcode) o;

        if (height != barcode.height) return false;
        if (width != barcode.width) return false;
        // Each reference field is compared null-safely: both null counts as equal, and exactly one
        // null counts as different.
        if (cardNo != null ? !cardNo.equals(barcode.cardNo) : barcode.cardNo != null) return false;
        if (barCodeImage != null ? !barCodeImage.equals(barcode.barCodeImage) : barcode.barCodeImage != null)
            return false;
        if (imageType != null ? !imageType.equals(barcode.imageType) : barcode.imageType != null)
            return false;
        return barCode != null ? barCode.equals(barcode.barCode) : barcode.barCode == null;
    }

    @Override
    public int hashCode() {
        // Classic 31-multiplier hash over the fields equals checks, with 0 standing in for a null
        // field, so equal barcodes always share a hash; with only height 2 and width 3 set, the
        // result is ((2 * 31) + 3) * 31, which is 2015.
        int result = cardNo != null ? cardNo.hashCode() : 0;
        result = 31 * result + (barCodeImage != null ? barCodeImage.hashCode() : 0);
        result = 31 * result + (imageType != null ? imageType.hashCode() : 0);
        result = 31 * result + height;
        result = 31 * result + width;
        result = 31 * result + (barCode != null ? barCode.hashCode() : 0);
        return result;
    }
}
