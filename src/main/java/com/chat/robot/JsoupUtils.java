/*
 * Reads the bundled index.xml asset with jsoup and turns parts of it into RowInfo lists, reparsing
 * the whole file on every call. Rooms are matched by their zero-based order among Room elements,
 * so the same room number picks the same element in getConversation and getUsers. An IOException
 * is printed and the method returns what it has collected, which is an empty list when the asset
 * cannot be opened.
 */
package com.chat.robot;

import android.content.Context;

import com.chat.robot.RowAdapter.RowInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupUtils {

    public static List<RowInfo> getRooms(Context context) {

        List<RowInfo> rooms = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(context.getAssets().open("index.xml"), "UTF-8", "");
            Elements es = doc.getElementsByTag("Room");
            for (Element e : es) {
                RowInfo rowInfo = new RowInfo();
                // get(0) takes the first flag and the first title of each room and throws if a
                // Room lacks either.
                rowInfo.image = e.getElementsByTag("flag").get(0).text();
                rowInfo.text = e.getElementsByTag("title").get(0).text();

                rooms.add(rowInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rooms;
    }

    public static List<RowInfo> getConversation(Context context, int room) {

        List<RowInfo> chat = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(context.getAssets().open("index.xml"), "UTF-8", "");
            Elements es = doc.getElementsByTag("Room");
            int r = 0;
            for (Element e : es) {
                // A room number at or past the count of Room elements matches nothing and yields
                // an empty list.
                if(r == room) {
                    Elements lines = e.getElementsByTag("chat");
                    for (Element line : lines) {
                        RowInfo rowInfo = new RowInfo();
                        // The speaker's user number is stored in image as text; jsoup gives an
                        // empty string when the userid attribute is absent.
                        rowInfo.image = line.attr("userid");
                        rowInfo.text = line.text();
                        chat.add(rowInfo);
                    }
                    break;
                }
                r++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return chat;
    }

    public static List<RowInfo> getUsers(Context context, int room) {

        List<RowInfo> users = new ArrayList<>();

        try {
            Document doc = Jsoup.parse(context.getAssets().open("index.xml"), "UTF-8", "");
            Elements es = doc.getElementsByTag("Room");
            int r = 0;
            for (Element e : es) {
                if(r == room) {
                    es = e.getElementsByTag("user");
                    for (Element user : es) {
                        RowInfo rowInfo = new RowInfo();
                        // Elements.text() joins the text of all matches and gives an empty string
                        // when there are none, so unlike getRooms a missing flag or name does not
                        // throw.
                        rowInfo.image = user.getElementsByTag("flag").text();
                        rowInfo.text = user.getElementsByTag("name").text();
                        users.add(rowInfo);
                    }
                    break;
                }
                r++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return users;
    }

}
