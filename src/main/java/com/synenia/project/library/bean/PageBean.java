package com.synenia.project.library.bean;

import java.util.List;

// a native page the web page opens: its name and "key&value" extras
public class PageBean {
    public String name;
    public List<String> values;
}
