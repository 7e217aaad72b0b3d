/*
 * Recharge tier list: each Bills entry carries one tier's silver-coin amount.
 */
package com.dallerio.app.model.entity;

import java.util.ArrayList;

/**
 * 充值档位类
 */
public class Gear {

    public class Bills {
        public in\u0074 bill = 0;// [充值档位]银币
    }

    public ArrayList<Bills> gear;

}
