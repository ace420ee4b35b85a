/*
 * Holds a large file's name, path and size, filled in field by field through setters, with size
 * kept as display text. LargeFileAdapter shows the name and the size.
 */
package com.zaltano.shj.kel.entity;

/**
 * A large file: its name, path and size as text.
 */
public class LargeFileModel {
    private String name;
    private String path;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
