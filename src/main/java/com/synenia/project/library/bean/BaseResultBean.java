package com.synenia.project.library.bean;

// the API's answer envelope
public class BaseResultBean<T> {
    public T data;
}
