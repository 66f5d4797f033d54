/*
 * Wraps a dom4j document with a movable cursor element, so callers can load or create XML, walk it
 * and edit it one element at a time. Load or Create sets the document and the file path that Save
 * later writes back to, while SaveAs writes elsewhere and makes that path the new default. The
 * navigation methods reposition the shared cursor, and the attribute, text and child methods act
 * on whatever element the cursor holds, so a cursor must be placed before those calls.
 */
package com.galromex.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XMLAccess {
    /**
     * Null until Load or Create succeeds; the cursor methods assume it is set.
     */
    private Document document = null;
    /**
     * Cursor shared by all navigation and editing calls; it stays null until a move method sets
     * it.
     */
    private Element currentElement;
    /**
     * Target of Save; replaced by Load, Create and SaveAs.
     */
    private String filename = "";

    public XMLAccess() {
    }

    /**
     * Parses the file at filepath and returns true, or prints the parser message and returns
     * false, leaving the previous document and path untouched.
     */
    public boolean Load(String filepath) {
        try {
            SAXReader saxReader = new SAXReader();
            // External general and parameter entities are turned off before reading; if the parser
            // rejects either feature, the read goes ahead with its defaults.
            try {
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // parser does not support these features
            }
            File inputXml = new File(filepath);
            this.document = saxReader.read(inputXml);
            this.filename = filepath;
            return true;
        } catch (DocumentException ex) {
            System.out.println(ex.getMessage());
            return false;
        }
    }

    /**
     * Starts an empty document with no root, so AddRoot must come before MoveToRoot or any cursor
     * call.
     */
    public void Create(String filepath) {
        this.document = DocumentHelper.createDocument();
        this.filename = filepath;
    }

    public void SaveAs(String filepath) throws IOException {
        // Writes with XMLWriter's default format; the path is recorded only after the write and
        // close finish without an exception.
        XMLWriter writer = new XMLWriter(new FileWriter(filepath));
        writer.write(this.document);
        writer.close();
        this.filename = filepath;
    }

    public void Save() throws IOException {
        this.SaveAs(this.filename);
    }

    public void MoveToRoot() {
        this.currentElement = this.document.getRootElement();
    }

    /**
     * Splits an absolute path on slashes and skips the empty first part: for "/a/b", the root must
     * be named a and the cursor ends on its first b child. Each step takes the first child with
     * that name. On a mismatch it throws, leaving the cursor null (missing child or root) or on
     * the wrongly named root. A path with no slash moves nothing.
     */
    public void SetPath(String path) throws Exception {
        String[] paths = path.split("/");

        for(int i = 1; i < paths.length; ++i) {
            if (i == 1) {
                this.currentElement = this.document.getRootElement();
                if (this.currentElement == null || !this.currentElement.getName().equals(paths[i])) {
                    throw new Exception("路径错误");
                }
            } else {
                this.currentElement = this.currentElement.element(paths[i]);
                if (this.currentElement == null) {
                    throw new Exception("路径错误");
                }
            }
        }

    }

    /**
     * Moves to the first child with that name; if there is none, the cursor becomes null.
     */
    public void MoveToChild(String name) {
        this.currentElement = this.currentElement.element(name);
    }

    /**
     * index counts only children with that name, starting from zero.
     */
    public void MoveToChild(String name, int index) {
        this.currentElement = (Element)this.currentElement.elements(name).get(index);
    }

    /**
     * Picks the first child of that name whose attribute value matches exactly; with no match, the
     * cursor stays where it was.
     */
    public void MoveToChild(String name, String attributeName, String attributeValue) {
        List list = this.currentElement.elements(name);
        Iterator iter = list.iterator();

        while(iter.hasNext()) {
            Element element = (Element)iter.next();
            Attribute attribute = element.attribute(attributeName);
            if (attribute != null && attribute.getValue().equals(attributeValue)) {
                this.currentElement = element;
                break;
            }
        }

    }

    public boolean MoveToFirstChild() {
        if (this.currentElement.elements().size() > 0) {
            this.currentElement = (Element)this.currentElement.elements().get(0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false at the root element, whose parent is null, without moving.
     */
    public boolean MoveToParent() {
        if (this.currentElement.getParent() != null) {
            this.currentElement = this.currentElement.getParent();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Scans the parent's children for the cursor by identity and steps to the one after it; if the
     * cursor is the last child, the scan runs out and false is returned without moving.
     */
    public boolean MoveToNext() {
        Element parent = this.currentElement.getParent();
        List list = parent.elements();
        Iterator iter = list.iterator();

        Element element;
        do {
            if (!iter.hasNext()) {
                return false;
            }

            element = (Element)iter.next();
        } while(element != this.currentElement || !iter.hasNext());

        this.currentElement = (Element)iter.next();
        return true;
    }

    public boolean HasAttributes() {
        return this.currentElement.attributeCount() > 0;
    }

    public int GetAttributesCount() {
        return this.currentElement.attributeCount();
    }

    public String GetAttributeName(int index) {
        return this.currentElement.attribute(index).getName();
    }

    public String GetAttributeValue(int index) {
        return this.currentElement.attribute(index).getValue();
    }

    public String GetAttributeValue(String name) {
        return this.currentElement.attributeValue(name);
    }

    public void SetAttributes(int index, String value) {
        this.currentElement.attribute(index).setValue(value);
    }

    public void SetAttributes(String name, String value) {
        this.currentElement.attribute(name).setValue(value);
    }

    public void AddAttributes(String name, String value) {
        this.currentElement.addAttribute(name, value);
    }

    public void RemoveAttributes(int index) {
        this.currentElement.remove(this.currentElement.attribute(index));
    }

    public void RemoveAttributes(String name) {
        this.currentElement.remove(this.currentElement.attribute(name));
    }

    public boolean HasChilds() {
        return this.currentElement.elements().size() > 0;
    }

    public boolean HasParent() {
        return this.currentElement.getParent() != null;
    }

    public int GetChildsCount() {
        return this.currentElement.elements().size();
    }

    /**
     * Names come in document order; a repeated name appears once per element.
     */
    public String[] GetChildsList() {
        List list = this.currentElement.elements();
        Iterator iter = list.iterator();
        String[] childList = new String[list.size()];

        for(int i = 0; iter.hasNext(); ++i) {
            Element element = (Element)iter.next();
            childList[i] = element.getName();
        }

        return childList;
    }

    /**
     * The parent's child list includes the current element, so more than one means at least one
     * other sibling.
     */
    public boolean HasSibling() {
        return this.currentElement.getParent().elements().size() > 1;
    }

    /**
     * The count includes the current element itself.
     */
    public int GetSiblingCount() {
        return this.currentElement.getParent().elements().size();
    }

    public String GetName() {
        return this.currentElement.getName();
    }

    public String GetText() {
        return this.currentElement.getText();
    }

    public void SetText(String text) {
        this.currentElement.setText(text);
    }

    /**
     * Adds the root to the document without moving the cursor.
     */
    public void AddRoot(String name) {
        this.document.addElement(name);
    }

    public void AddChild(String name) {
        this.currentElement.addElement(name);
    }

    public void AddChild(String name, String text) {
        this.currentElement.addElement(name).setText(text);
    }

    public void RemoveChild(int index) {
        this.currentElement.remove((Element)this.currentElement.elements().get(index));
    }

    /**
     * index counts only children with that name, starting from zero.
     */
    public void RemoveChild(String name, int index) {
        this.currentElement.remove((Element)this.currentElement.elements(name).get(index));
    }
}
