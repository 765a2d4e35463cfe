/*
 * Holds one config module as plain fields read through getters. Only a few fields have setters, so
 * most values stay as they were deserialized. Module(id, filter) builds a feed page module outside
 * the config. getSegmentedLinkModule resolves a segment link through ConfigsRepository, so its
 * result depends on the config loaded at call time. Parcelling goes through Java serialization, so
 * a module can travel in bundles.
 */
package rtl2.whitelabel.core.config.configinnerclasses;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

import rtl2.whitelabel.core.config.ConfigsRepository;
import rtl2.whitelabel.core.config.ModuleTypes;
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel;
import rtl2.whitelabel.core.tutorial.data.Page;

/**
 * One screen of the app as the config lists it: where it shows up (left or right drawer, tab) and
 * what it shows. Callers read it both as Kotlin properties and through its getters.
 */
public class Module implements SegmentControlData, Serializable, Parcelable {
    private String id;
    private String title;
    private ModuleTypes moduleType;
    /**
     * Boxed Booleans are null when the config leaves a flag out, so callers must handle null as
     * well as true and false.
     */
    private Boolean naviLeft;
    private Boolean naviRight;
    private Boolean naviTab;
    private String personSlug;
    private Boolean hideEpisodeTeaser;
    /**
     * Primitive flags are false when absent.
     */
    private boolean segmentedControl;
    private boolean boxedLayout;
    private List<Segment> segmentedControlData;
    private List<Page> pages;
    private EmojiReactionsModel emojiReactions;
    private String filter;
    private Boolean openClips;

    /**
     * Leaves every field null or false.
     */
    public Module() {}

    /** The module of a feed page: the view [id] with its items filtered by [filter]. */
    public Module(String id, String filter) {
        this.id = id;
        this.filter = filter;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public ModuleTypes getModuleType() { return moduleType; }

    public Boolean getNaviLeft() { return naviLeft; }

    public Boolean getNaviRight() { return naviRight; }

    public Boolean getNaviTab() { return naviTab; }

    public String getPersonSlug() { return personSlug; }

    public void setPersonSlug(String personSlug) { this.personSlug = personSlug; }

    public Boolean getHideEpisodeTeaser() { return hideEpisodeTeaser; }

    public boolean showSegmentedControl() { return segmentedControl; }

    public boolean showBoxedLayout() { return boxedLayout; }

    public List<Page> getPages() { return pages; }

    public String getFilter() { return filter; }

    /** Set when the module opens with its clips shown. */
    public Boolean getOpenClips() { return openClips; }

    public void setOpenClips(Boolean openClips) { this.openClips = openClips; }

    /** The emojis this module's feed offers as reactions; null for none. */
    public EmojiReactionsModel getEmojiReactions() { return emojiReactions; }

    @Override
    public List<Segment> getSegmentedControlData() { return segmentedControlData; }

    /** The module that the other segment of this module's segmented control links to. */
    @Override
    public Module getSegmentedLinkModule() {
        if (segmentedControlData == null) return null;
        // Returns the first segment whose link is set and differs from this module's id. For
        // example, module A with segments linking A and B yields B. A link to an id that the
        // current config lacks yields null.
        for (Segment segment : segmentedControlData) {
            if (segment.getLink() != null && !segment.getLink().equals(id)) {
                return ConfigsRepository.INSTANCE.getModuleById(segment.getLink());
            }
        }
        return null;
    }

    /**
     * No file descriptors are written, so the result is 0.
     */
    @Override
    public int describeContents() { return 0; }

    /** Parcelled as a whole, so that fragment arguments can carry a module. */
    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    /**
     * Must mirror writeToParcel: it reads back the one serialized object and casts it. Every
     * object the fields reach must be Serializable, or writing throws NotSerializableException.
     */
    public static final Creator<Module> CREATOR = new Creator<Module>() {
        @Override
        public Module createFromParcel(Parcel in) { return (Module) in.readSerializable(); }

        @Override
        public Module[] newArray(int size) { return new Module[size]; }
    };
}
