package com.galrivik.zoom.model;

public class ProfileSetting {
}
