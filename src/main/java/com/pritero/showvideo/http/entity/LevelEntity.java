package com.pritero.showvideo.http.entity;

/**
 * 等级实体
 */
public class LevelEntity {

    public String levelId;//等级ID
    public String levelName;//名称
    public String levelValue;//这个等级的才子经验值
    public String levelUrl;//    等级图片路径
    /**
     * This is a string, so compare it with "1" or "2", not with numbers.
     */
    public String type;// 1:财富; 2:才子
}
