package com.galrivik.zoom.model;

import com.orm.SugarRecord;

/**
 * Base of the rows kept in the local database (saved videos, recent searches).
 */
public class BaseModel extends SugarRecord {
}
