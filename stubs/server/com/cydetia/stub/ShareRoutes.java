package com.cydetia.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Sharing: the reports of shared portal pages, and each community's picture (the default image of
 * a share); and each person's and group's avatar.
 */
public class ShareRoutes {

    public static void register(StubServer s) {
        s.route("mobile/portal/page/forward", p -> forward(s, p));
        s.route("file/loadCustomizationPic.img", p -> picture(s.state, p.get("cID")));
        s.route("mobile/file/avatar", p -> "1".equals(p.get("isGroup"))
                ? groupAvatar(s.state, p.get("communityID"), p.get("userID")) : avatar(s.state, p.get("userID")));
    }

    /** Records a share of pageID by the signed-in person: {forwardNum} of that page. */
    static Map<String, Object> forward(StubServer s, Map<String, String> p) {
        State.Account account = s.account(p);
        String pageID = p.get("pageID");
        if (pageID == null || pageID.isEmpty()) {
            throw new StubServer.Failure(400, 0, "pageID缺失");
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("pageID", pageID);
        f.put("pageType", p.get("pageType"));
        f.put("shareType", p.get("shareType"));
        f.put("personID", account.personID);
        s.state.forwards.add(f);
        int count = 0;
        for (Map<String, String> each : s.state.forwards) {
            count += pageID.equals(each.get("pageID")) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("forwardNum", count);
        return m;
    }

    /** A community's picture: a 96x96 PNG in a colour of its own; 404 for an unknown community. */
    static byte[] picture(State state, String communityID) {
        State.Community community = null;
        for (State.Community c : state.communities) {
            if (c.communityID.equals(communityID)) {
                community = c;
            }
        }
        if (community == null) {
            throw new StubServer.Failure(404, 0, "no community " + communityID);
        }
        return square(community.name);
    }

    /** A person's avatar (any size asked): a 96x96 PNG in a colour of their own; 404 for an unknown person. */
    static byte[] avatar(State state, String personID) {
        State.Account account = personID == null ? null : state.accountById(personID);
        if (account == null) {
            throw new StubServer.Failure(404, 0, "no person " + personID);
        }
        return square(account.name);
    }

    /** A group's avatar (isGroup=1, the group's id as userID): as a person's; 404 for a group not of that community. */
    static byte[] groupAvatar(State state, String communityID, String groupID) {
        GroupsRoutes.Group group = GroupsRoutes.group(state, communityID, groupID);
        if (group == null) {
            throw new StubServer.Failure(404, 0, "no group " + groupID);
        }
        return square(group.gName);
    }

    /** A 96x96 PNG in the colour that the name gives. */
    private static byte[] square(String name) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
