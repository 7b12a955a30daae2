package com.galderia.generadorapp.utils.admob;

/**
 * Recompensa de un anuncio, sin depender del tipo de AdMob
 */
public class CustomRewardItem {

    private int amount;
    private String type;

    public CustomRewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }
}
