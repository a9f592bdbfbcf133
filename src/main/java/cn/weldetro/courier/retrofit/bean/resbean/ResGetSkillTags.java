package cn.weldetro.courier.retrofit.bean.resbean;

public class ResGetSkillTags {
    public static class DataEntity {
    }
}
