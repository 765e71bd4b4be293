/*
 * Holds one user's profile as a mutable record of 47 int and String fields, and lets Android carry
 * it in a Parcel. Callers fill it through the setters after the no-argument constructor, or
 * rebuild it from a Parcel through CREATOR. writeToParcel writes every field once in a fixed
 * sequence, and the Parcel constructor reads them back in exactly that sequence. The two method
 * bodies therefore share one unwritten layout: a field added, removed or moved in one must change
 * the same way in the other, or every later value is read into the wrong field.
 */
package com.module.home.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


/**
 * Final, so no subclass can add state that writeToParcel would silently drop. A fresh instance has
 * every int at 0 and every String at null until a setter or the Parcel constructor assigns them.
 */
public final class UserInfo implements Parcelable {
    /**
     * First value in the parcel layout, written with writeInt and read back with readInt before
     * any String.
     */
    private int user_id;
    @Nullable

    private String user_Name;
    @Nullable

    private String user_NickName;
    @Nullable

    private String user_Real_Name;
    @Nullable

    private String user_Pwd;
    @Nullable

    private String user_AvatarURL;
    @Nullable

    private String user_ProfileURL;
    @Nullable

    private String user_Email;
    /**
     * Plain int with no mapping or range check here; any value a setter stores is written and read
     * back as-is.
     */
    private int user_Gender;
    private int user_Platform_Id;
    @Nullable

    private String user_Platform_Name;
    @Nullable

    private String user_Platform_UUID;
    @Nullable

    private String user_Platform_AccessToken;
    @Nullable

    private String user_UUID;
    @Nullable

    private String user_level;
    private int user_score;
    private int user_flower;
    private int user_egg;
    @Nullable

    private String user_signature;
    @Nullable

    private String show_pwd;
    @Nullable

    private String platform_name;
    @Nullable

    private String user_true_name;
    @Nullable

    private String user_address;
    @Nullable

    private String user_birthday;
    @Nullable

    private String user_location;
    private int user_fans;
    private int user_follow;
    @Nullable

    private String user_phone_number;
    @Nullable

    private String user_token;
    @Nullable

    private String author_level;
    private int user_day;
    private int user_articleCount;
    private int user_supportCount;
    /**
     * Assigned only by the Parcel constructor, so an instance built with the no-argument
     * constructor always writes 0 here whatever was passed to its setter, while a parcel round
     * trip preserves the received value.
     */
    private int reviewCount;
    private int replyReviewCount;
    private int user_isbdWechat;
    private int user_goldcoin;
    private int user_totalscore;
    private int user_age;
    @Nullable

    private String user_device_token;
    @Nullable

    private String user_ipaddress;
    private int have_Flowers;
    private int have_Eggs;
    @Nullable

    private String uid;
    @Nullable

    private String unionid;
    @Nullable

    private String openid;
    @Nullable

    private String info;
    /**
     * Android looks up this public static field by name when unparcelling a UserInfo, so it must
     * keep this name and stay static. It is built through the marker constructor with null, which
     * just delegates to the plain one.
     */
    @NonNull
    public static final ParcelCreator CREATOR = new ParcelCreator(null);

    /**
     * Leaves every field at its default. The Parcel constructor calls it first and then overwrites
     * all 47 fields, so nothing set here would survive unparcelling.
     */
    public UserInfo() {
    }

    /**
     * Each getter returns the stored value directly with no defaulting, so a String getter yields
     * null until its setter or the Parcel constructor assigns one.
     */
    @Nullable
    public final String getAuthor_level() {
        return this.author_level;
    }

    public final int getHave_Eggs() {
        return this.have_Eggs;
    }

    public final int getHave_Flowers() {
        return this.have_Flowers;
    }

    @Nullable
    public final String getInfo() {
        return this.info;
    }

    @Nullable
    public final String getOpenid() {
        return this.openid;
    }

    @Nullable
    public final String getPlatform_name() {
        return this.platform_name;
    }

    public final int getReplyReviewCount() {
        return this.replyReviewCount;
    }

    /**
     * Returns 0 unless this instance came from a parcel, because setReviewCount does not store its
     * argument.
     */
    public final int getReviewCount() {
        return this.reviewCount;
    }

    @Nullable
    public final String getShow_pwd() {
        return this.show_pwd;
    }

    @Nullable
    public final String getUid() {
        return this.uid;
    }

    @Nullable
    public final String getUnionid() {
        return this.unionid;
    }

    @Nullable
    public final String getUser_AvatarURL() {
        return this.user_AvatarURL;
    }

    @Nullable
    public final String getUser_Email() {
        return this.user_Email;
    }

    public final int getUser_Gender() {
        return this.user_Gender;
    }

    @Nullable
    public final String getUser_Name() {
        return this.user_Name;
    }

    @Nullable
    public final String getUser_NickName() {
        return this.user_NickName;
    }

    @Nullable
    public final String getUser_Platform_AccessToken() {
        return this.user_Platform_AccessToken;
    }

    public final int getUser_Platform_Id() {
        return this.user_Platform_Id;
    }

    @Nullable
    public final String getUser_Platform_Name() {
        return this.user_Platform_Name;
    }

    @Nullable
    public final String getUser_Platform_UUID() {
        return this.user_Platform_UUID;
    }

    @Nullable
    public final String getUser_ProfileURL() {
        return this.user_ProfileURL;
    }

    /**
     * Returns exactly what setUser_Pwd or the parcel stored; no transformation is applied in this
     * class.
     */
    @Nullable
    public final String getUser_Pwd() {
        return this.user_Pwd;
    }

    @Nullable
    public final String getUser_Real_Name() {
        return this.user_Real_Name;
    }

    @Nullable
    public final String getUser_UUID() {
        return this.user_UUID;
    }

    @Nullable
    public final String getUser_address() {
        return this.user_address;
    }

    public final int getUser_age() {
        return this.user_age;
    }

    public final int getUser_articleCount() {
        return this.user_articleCount;
    }

    @Nullable
    public final String getUser_birthday() {
        return this.user_birthday;
    }

    public final int getUser_day() {
        return this.user_day;
    }

    @Nullable
    public final String getUser_device_token() {
        return this.user_device_token;
    }

    public final int getUser_egg() {
        return this.user_egg;
    }

    public final int getUser_fans() {
        return this.user_fans;
    }

    public final int getUser_flower() {
        return this.user_flower;
    }

    public final int getUser_follow() {
        return this.user_follow;
    }

    public final int getUser_goldcoin() {
        return this.user_goldcoin;
    }

    public final int getUser_id() {
        return this.user_id;
    }

    @Nullable
    public final String getUser_ipaddress() {
        return this.user_ipaddress;
    }

    public final int getUser_isbdWechat() {
        return this.user_isbdWechat;
    }

    @Nullable
    public final String getUser_level() {
        return this.user_level;
    }

    @Nullable
    public final String getUser_location() {
        return this.user_location;
    }

    @Nullable
    public final String getUser_phone_number() {
        return this.user_phone_number;
    }

    public final int getUser_score() {
        return this.user_score;
    }

    @Nullable
    public final String getUser_signature() {
        return this.user_signature;
    }

    public final int getUser_supportCount() {
        return this.user_supportCount;
    }

    @Nullable
    public final String getUser_token() {
        return this.user_token;
    }

    public final int getUser_totalscore() {
        return this.user_totalscore;
    }

    @Nullable
    public final String getUser_true_name() {
        return this.user_true_name;
    }

    /**
     * Each setter stores its argument unchanged, with no validation, trimming or null check;
     * passing null to a String setter clears that field.
     */
    public final void setAuthor_level(@Nullable String author_level) {
        this.author_level = author_level;
    }

    public final void setHave_Eggs(int have_Eggs) {
        this.have_Eggs = have_Eggs;
    }

    public final void setHave_Flowers(int have_Flowers) {
        this.have_Flowers = have_Flowers;
    }

    public final void setInfo(@Nullable String info) {
        this.info = info;
    }

    public final void setOpenid(@Nullable String openid) {
        this.openid = openid;
    }

    public final void setPlatform_name(@Nullable String platform_name) {
        this.platform_name = platform_name;
    }

    /**
     * Unlike setReviewCount just below, this setter does store its value, so the two review
     * counters behave differently when set directly.
     */
    public final void setReplyReviewCount(int replyReviewCount) {
        this.replyReviewCount = replyReviewCount;
    }

    // Ignores the value; reviewCount is only set when read from a parcel.
    public final void setReviewCount(int reviewCount) {
    }

    public final void setShow_pwd(@Nullable String show_pwd) {
        this.show_pwd = show_pwd;
    }

    public final void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    public final void setUnionid(@Nullable String unionid) {
        this.unionid = unionid;
    }

    public final void setUser_AvatarURL(@Nullable String user_AvatarURL) {
        this.user_AvatarURL = user_AvatarURL;
    }

    public final void setUser_Email(@Nullable String user_Email) {
        this.user_Email = user_Email;
    }

    public final void setUser_Gender(int user_Gender) {
        this.user_Gender = user_Gender;
    }

    public final void setUser_Name(@Nullable String user_Name) {
        this.user_Name = user_Name;
    }

    public final void setUser_NickName(@Nullable String user_NickName) {
        this.user_NickName = user_NickName;
    }

    public final void setUser_Platform_AccessToken(@Nullable String user_Platform_AccessToken) {
        this.user_Platform_AccessToken = user_Platform_AccessToken;
    }

    public final void setUser_Platform_Id(int user_Platform_Id) {
        this.user_Platform_Id = user_Platform_Id;
    }

    public final void setUser_Platform_Name(@Nullable String user_Platform_Name) {
        this.user_Platform_Name = user_Platform_Name;
    }

    public final void setUser_Platform_UUID(@Nullable String user_Platform_UUID) {
        this.user_Platform_UUID = user_Platform_UUID;
    }

    public final void setUser_ProfileURL(@Nullable String user_ProfileURL) {
        this.user_ProfileURL = user_ProfileURL;
    }

    public final void setUser_Pwd(@Nullable String user_Pwd) {
        this.user_Pwd = user_Pwd;
    }

    public final void setUser_Real_Name(@Nullable String user_Real_Name) {
        this.user_Real_Name = user_Real_Name;
    }

    public final void setUser_UUID(@Nullable String user_UUID) {
        this.user_UUID = user_UUID;
    }

    public final void setUser_address(@Nullable String user_address) {
        this.user_address = user_address;
    }

    public final void setUser_age(int user_age) {
        this.user_age = user_age;
    }

    public final void setUser_articleCount(int user_articleCount) {
        this.user_articleCount = user_articleCount;
    }

    public final void setUser_birthday(@Nullable String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public final void setUser_day(int user_day) {
        this.user_day = user_day;
    }

    public final void setUser_device_token(@Nullable String user_device_token) {
        this.user_device_token = user_device_token;
    }

    public final void setUser_egg(int user_egg) {
        this.user_egg = user_egg;
    }

    public final void setUser_fans(int user_fans) {
        this.user_fans = user_fans;
    }

    public final void setUser_flower(int user_flower) {
        this.user_flower = user_flower;
    }

    public final void setUser_follow(int user_follow) {
        this.user_follow = user_follow;
    }

    public final void setUser_goldcoin(int user_goldcoin) {
        this.user_goldcoin = user_goldcoin;
    }

    public final void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public final void setUser_ipaddress(@Nullable String user_ipaddress) {
        this.user_ipaddress = user_ipaddress;
    }

    public final void setUser_isbdWechat(int user_isbdWechat) {
        this.user_isbdWechat = user_isbdWechat;
    }

    public final void setUser_level(@Nullable String user_level) {
        this.user_level = user_level;
    }

    public final void setUser_location(@Nullable String user_location) {
        this.user_location = user_location;
    }

    public final void setUser_phone_number(@Nullable String user_phone_number) {
        this.user_phone_number = user_phone_number;
    }

    public final void setUser_score(int user_score) {
        this.user_score = user_score;
    }

    public final void setUser_signature(@Nullable String user_signature) {
        this.user_signature = user_signature;
    }

    public final void setUser_supportCount(int user_supportCount) {
        this.user_supportCount = user_supportCount;
    }

    public final void setUser_token(@Nullable String user_token) {
        this.user_token = user_token;
    }

    public final void setUser_totalscore(int user_totalscore) {
        this.user_totalscore = user_totalscore;
    }

    public final void setUser_true_name(@Nullable String user_true_name) {
        this.user_true_name = user_true_name;
    }

    /**
     * Returns 0 because the parcel holds only ints and Strings and no file descriptors, the case
     * this bit set describes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted; the same 47 values are written whether or not the parcel is a return
     * value.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Throws before anything is written if dest is null, so a partly written parcel cannot
        // result from a null argument.
        Intrinsics.checkNotNullParameter(dest, "dest");
        // The order below is the layout the Parcel constructor reads. For example, with user_id 7
        // and user_Name null, the parcel begins with the int 7 and then the null-string marker,
        // and the reader takes readInt as 7 and readString as null.
        dest.writeInt(this.user_id);
        dest.writeString(this.user_Name);
        dest.writeString(this.user_NickName);
        dest.writeString(this.user_Real_Name);
        dest.writeString(this.user_Pwd);
        dest.writeString(this.user_AvatarURL);
        dest.writeString(this.user_ProfileURL);
        dest.writeString(this.user_Email);
        // Ints and Strings alternate in runs; reading an int slot with readString or the reverse
        // shifts every following field, so keep types as well as order paired with the reader.
        dest.writeInt(this.user_Gender);
        dest.writeInt(this.user_Platform_Id);
        dest.writeString(this.user_Platform_Name);
        dest.writeString(this.user_Platform_UUID);
        dest.writeString(this.user_Platform_AccessToken);
        dest.writeString(this.user_UUID);
        dest.writeString(this.user_level);
        dest.writeInt(this.user_score);
        dest.writeInt(this.user_flower);
        dest.writeInt(this.user_egg);
        dest.writeString(this.user_signature);
        dest.writeString(this.show_pwd);
        dest.writeString(this.platform_name);
        dest.writeString(this.user_true_name);
        dest.writeString(this.user_address);
        dest.writeString(this.user_birthday);
        dest.writeString(this.user_location);
        dest.writeInt(this.user_fans);
        dest.writeInt(this.user_follow);
        dest.writeString(this.user_phone_number);
        dest.writeString(this.user_token);
        dest.writeString(this.author_level);
        dest.writeInt(this.user_day);
        dest.writeInt(this.user_articleCount);
        dest.writeInt(this.user_supportCount);
        // reviewCount is written just before replyReviewCount; the reader must take them in this
        // order or the two counters swap.
        dest.writeInt(this.reviewCount);
        dest.writeInt(this.replyReviewCount);
        dest.writeInt(this.user_isbdWechat);
        dest.writeInt(this.user_goldcoin);
        dest.writeInt(this.user_totalscore);
        dest.writeInt(this.user_age);
        dest.writeString(this.user_device_token);
        dest.writeString(this.user_ipaddress);
        dest.writeInt(this.have_Flowers);
        dest.writeInt(this.have_Eggs);
        dest.writeString(this.uid);
        dest.writeString(this.unionid);
        dest.writeString(this.openid);
        // Last value written; a new field appended after it must also be read after info in the
        // Parcel constructor.
        dest.writeString(this.info);
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel, starting at the parcel's
     * current read position and consuming exactly the 47 values written there.
     */
    public UserInfo(@NonNull Parcel parcel) {
        // Java requires this() as the first statement, so the null check on parcel can only come
        // after it; the delegated constructor touches no parcel data, so the order is harmless.
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Reads mirror the write sequence one to one; each read advances the parcel position, so
        // skipping or adding a read here misaligns all fields after it.
        this.user_id = parcel.readInt();
        this.user_Name = parcel.readString();
        this.user_NickName = parcel.readString();
        this.user_Real_Name = parcel.readString();
        this.user_Pwd = parcel.readString();
        this.user_AvatarURL = parcel.readString();
        this.user_ProfileURL = parcel.readString();
        this.user_Email = parcel.readString();
        // Gender and Platform_Id are the first ints after the run of seven Strings, matching the
        // writeInt calls at the same point in writeToParcel.
        this.user_Gender = parcel.readInt();
        this.user_Platform_Id = parcel.readInt();
        this.user_Platform_Name = parcel.readString();
        this.user_Platform_UUID = parcel.readString();
        this.user_Platform_AccessToken = parcel.readString();
        this.user_UUID = parcel.readString();
        this.user_level = parcel.readString();
        this.user_score = parcel.readInt();
        this.user_flower = parcel.readInt();
        this.user_egg = parcel.readInt();
        this.user_signature = parcel.readString();
        this.show_pwd = parcel.readString();
        this.platform_name = parcel.readString();
        this.user_true_name = parcel.readString();
        this.user_address = parcel.readString();
        this.user_birthday = parcel.readString();
        this.user_location = parcel.readString();
        this.user_fans = parcel.readInt();
        this.user_follow = parcel.readInt();
        this.user_phone_number = parcel.readString();
        this.user_token = parcel.readString();
        this.author_level = parcel.readString();
        this.user_day = parcel.readInt();
        this.user_articleCount = parcel.readInt();
        this.user_supportCount = parcel.readInt();
        // The only assignment to reviewCount anywhere in this class.
        this.reviewCount = parcel.readInt();
        this.replyReviewCount = parcel.readInt();
        this.user_isbdWechat = parcel.readInt();
        this.user_goldcoin = parcel.readInt();
        this.user_totalscore = parcel.readInt();
        this.user_age = parcel.readInt();
        this.user_device_token = parcel.readString();
        this.user_ipaddress = parcel.readString();
        this.have_Flowers = parcel.readInt();
        this.have_Eggs = parcel.readInt();
        this.uid = parcel.readString();
        this.unionid = parcel.readString();
        this.openid = parcel.readString();
        // Final read; after it the parcel position sits just past this object's data, where a
        // caller packing several objects would find the next one.
        this.info = parcel.readString();
    }

    /**
     * Supplies the two factory calls Android makes when unparcelling: one for a single object and
     * one for a typed array.
     */
    public static final class ParcelCreator implements Creator<UserInfo> {
        /**
         * The marker argument is ignored, so passing null, as CREATOR does, is enough.
         */
        public ParcelCreator(DefaultConstructorMarker marker) {
            this();
        }

        public ParcelCreator() {
        }

        @Override
        @NonNull
        public UserInfo createFromParcel(@NonNull Parcel parcel) {
            // Throws on a null parcel before any UserInfo is constructed.
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new UserInfo(parcel);
        }

        @Override
        @NonNull
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    }
}
