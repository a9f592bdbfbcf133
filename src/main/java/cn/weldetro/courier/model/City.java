package cn.weldetro.courier.model;

/**
 * One entry of the city list: its name, its pinyin and its level type.
 */
public class City {
    private String name;
    private String pinyin;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public City() {
    }
    
    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }
}
