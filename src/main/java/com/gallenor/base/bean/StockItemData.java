package com.gallenor.base.bean;

/**
 * 股票单项数据类
 */
public class StockItemData {

    /**
     * 股票名称
     */
    public String name;

    /**
     * 股票详情
     */
    public String label;

    /**
     * 显示的文字，不为 null
     */
    public String text = "";

    /**
     * 文字颜色，0 表示不改
     */
    public int textColor;

    /**
     * 背景颜色，0 表示不改
     */
    public int bgColor;

    /**
     * 与比较值的关系：0 高于，-1 相等，-2 低于
     */
    public int compare;

    /**
     * 字段号与字段名；名为 "分页标志" 的一项是分页信息，不显示
     */
    public int fieldId;
    public String fieldName;

    /**
     * 文字左侧的图标，0 表示没有
     */
    public int drawableResId;

    /**
     * 识别值
     */
    public int type;

    /**
     * Starts at -2, not 0; rank and sortOrder start at -1.
     */
    public int status = -2;

    public int count = 0;

    public int offset;

    public boolean checked = false;

    public int extra;

    public int position;

    public boolean marked;

    //是否勾选
    public boolean isChecked() {
        return checked;
    }

    public int rank = -1;

    public int sortOrder = -1;

    /**
     * 设置 下标值
     *
     * @param sortOrder
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * 设置 排名
     *
     * @param rank
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * @param name
     * @param type
     */
    public StockItemData(String name, int type) {
        super();
        this.name = name;
        this.type = type;
    }

    public StockItemData() {
        super();
    }


}
