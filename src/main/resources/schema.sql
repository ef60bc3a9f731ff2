create table if not exists global_schema (
	schema_code varchar(128) not null primary key,
	schema_name varchar(255)
) default charset=utf8mb4;

create table if not exists schema_property (
	schema_code varchar(128) not null,
	p_key varchar(255) not null,
	p_value text,
	primary key (schema_code, p_key)
) default charset=utf8mb4;
