/*
 * Carries a Component across an Android Parcel by turning its Data into bytes and rebuilding it on
 * the receiving side. writeToParcel writes a length int and then the byte array. The private
 * constructor, reached through CREATOR, reads them back, parses the bytes as XML and builds Data
 * from the document's first child. Types other than "form" or "ppr" are wrapped in a new "form"
 * Data before the component is created from the current ComponentFactories instance.
 */
package com.oracle.apps.crm.mobile.android.common.application.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.oracle.apps.crm.mobile.android.core.component.Component;
import com.oracle.apps.crm.mobile.android.core.component.ComponentFactories;
import com.oracle.apps.crm.mobile.android.core.component.Data;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ViewActivityComponentParcelable implements Parcelable {
    private Component _component = null;

    private ViewActivityComponentParcelable(Parcel source) {
        /* Create xml Document object that backs component Data from byte array */
        byte[] bytes = new byte[source.readInt()];
        // readByteArray needs an array of exactly the written length, which is why the length int
        // is written first and used to size the array.
        source.readByteArray(bytes);
        Document document = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off DOCTYPE declarations in the parsed bytes; a parser that lacks this
                // feature throws, and parsing then goes ahead without it.
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch(ParserConfigurationException e) {
                // parser does not support this feature
            }
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            document = docBuilder.parse(new ByteArrayInputStream(bytes));
        }
        catch(Exception e) {
            // Any read or parse failure leaves document null, so _component stays null and
            // getComponent returns null.
            e.printStackTrace();
        }
        if (document != null) {
            /* Create Data from root node of xml Document */
            Node rootNode = document.getFirstChild();
            Data data = new Data(rootNode);
            /* Create Component object from type in Data */
            String typeString = data.get("type", String.class);
            // For wrapped types this component is discarded and replaced by the one created from
            // the wrapper's type.
            _component = ComponentFactories.getCurrentInstance().getComponent(typeString);

            if (("form".equals(typeString)) || ("ppr".equals(typeString))) {
                /* set component data */
                _component.setData(data);
            }
            else {
                // The wrapper copies "action" from the original data and gets an empty "content"
                // list; the original data is added under the first "content" entry.
                Data nav = new Data("form");
                nav.set("action", data.get("action", String.class));
                List<Map<String, Object>> content = new ArrayList<Map<String, Object>>();
                nav.add("content", content);
                Data temp = nav.getFirst("content");
                temp.add(data);
                data = nav;

                /* Create Component object from type in Data */
                typeString = data.get("type", String.class);
                _component = ComponentFactories.getCurrentInstance().getComponent(typeString);

                /* set component data */
                _component.setData(data);
            }
        }
    }

    public ViewActivityComponentParcelable(Component component) {
        _component = component;
    }

    public Component getComponent() {
        return _component;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no component or no data, the length is written as 0 with an empty array; the
        // reading side then fails to parse and ends with a null component.
        byte[] componentDataBytes = (_component != null && _component.getData() != null) ? _component.getData().toBytes() : null;
        dest.writeInt((componentDataBytes != null) ? componentDataBytes.length : 0);
        dest.writeByteArray((componentDataBytes != null) ? componentDataBytes : new byte[0]);
    }


    public static final Parcelable.Creator<ViewActivityComponentParcelable> CREATOR = new Parcelable.Creator<ViewActivityComponentParcelable>() {
        @Override
        public ViewActivityComponentParcelable createFromParcel(Parcel source) {
            return new ViewActivityComponentParcelable(source);
        }

        @Override
        public ViewActivityComponentParcelable[] newArray(int size) {
            return new ViewActivityComponentParcelable[size];
        }
    };
}
