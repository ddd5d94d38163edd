package io.realm;

// Stands in for the Realm proxy interface of CategoryVo: the accessors its stored fields go through.
public interface CategoryVoRealmProxyInterface {
    int realmGet$pl_id();
    String realmGet$pl_name();
    String realmGet$pl_thumb();
    String realmGet$pl_thumb1();
    String realmGet$pl_thumb2();
    String realmGet$pl_yt_id();
    String realmGet$pl_yt_link();
    void realmSet$pl_id(int pl_id);
    void realmSet$pl_name(String pl_name);
    void realmSet$pl_thumb(String pl_thumb);
    void realmSet$pl_thumb1(String pl_thumb1);
    void realmSet$pl_thumb2(String pl_thumb2);
    void realmSet$pl_yt_id(String pl_yt_id);
    void realmSet$pl_yt_link(String pl_yt_link);
}
